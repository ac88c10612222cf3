/*
 * Converts EventResponse structs to and from CORBA streams and Any values, and builds the TypeCode
 * that describes them. write and read encode the four fields action, events, indices and eventKeys
 * in that fixed order, and hand each field to its own helper, so the two methods must change
 * together. insert and extract wrap the same stream encoding in an Any. type() builds a struct
 * TypeCode from the member helpers' TypeCodes on first use and caches it.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Helper class for : EventResponse
 * 
 */
public abstract class EventResponseHelper {

    // --------------------------------------------------------------------------------------------
    // EventResponse is a IDL struct
    // --------------------------------------------------------------------------------------------
    public static void insert(org.omg.CORBA.Any any, EventResponse that) {
        // The value is first marshalled into a scratch stream. read_value then loads those encoded
        // bytes into the Any together with the TypeCode, so the Any's content comes from the
        // encoding and not from the Java object.
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static EventResponse extract(org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * __active is true only while the struct TypeCode is being built. It detects a reentrant call
     * on the same thread, which can happen if a member helper's type() leads back here.
     */
    private static boolean __active                  = false;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (__typeCode == null) {
                    // On such a reentrant call, a recursive TypeCode that refers to this struct's
                    // repository id is returned as a placeholder, so the construction does not
                    // loop forever.
                    if (__active) {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[4];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ActionHelper.type();
                    _members[0] = new org.omg.CORBA.StructMember("action", _tcOf_members0, null);
                    org.omg.CORBA.TypeCode _tcOf_members1 = null;
                    _tcOf_members1 = EventHelper.type();
                    // Member TypeCodes are built from the inside out: first the element type, then
                    // an unbounded sequence (bound 0), then an alias under EventListHelper's
                    // repository id.
                    _tcOf_members1 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members1);
                    _tcOf_members1 = org.omg.CORBA.ORB.init().create_alias_tc(EventListHelper.id(),
                                                                              "EventList", _tcOf_members1);
                    _members[1] = new org.omg.CORBA.StructMember("events", _tcOf_members1, null);
                    org.omg.CORBA.TypeCode _tcOf_members2 = null;
                    _tcOf_members2 = org.omg.CORBA.ORB.init().get_primitive_tc(
                                                                               org.omg.CORBA.TCKind.tk_long);
                    // indices and eventKeys both use the LongList alias, which is a sequence of
                    // IDL long values that map to Java int.
                    _tcOf_members2 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members2);
                    _tcOf_members2 = org.omg.CORBA.ORB.init().create_alias_tc(LongListHelper.id(),
                                                                              "LongList", _tcOf_members2);
                    _members[2] = new org.omg.CORBA.StructMember("indices", _tcOf_members2, null);
                    org.omg.CORBA.TypeCode _tcOf_members3 = null;
                    _tcOf_members3 = org.omg.CORBA.ORB.init().get_primitive_tc(
                                                                               org.omg.CORBA.TCKind.tk_long);
                    _tcOf_members3 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members3);
                    _tcOf_members3 = org.omg.CORBA.ORB.init().create_alias_tc(LongListHelper.id(),
                                                                              "LongList", _tcOf_members3);
                    _members[3] = new org.omg.CORBA.StructMember("eventKeys", _tcOf_members3, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(
                                                                           EventResponseHelper.id(),
                                                                           "EventResponse", _members);
                    // __active is cleared only after the finished TypeCode is cached, so later
                    // calls return the cached value.
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    /**
     * Fields are read in the same order that write emits them. Each member helper consumes exactly
     * its own bytes, so reordering either method would misalign every later field.
     */
    public static EventResponse read(org.omg.CORBA.portable.InputStream _is) {
        EventResponse _result = new EventResponse();
        _result.action = ActionHelper.read(_is);
        _result.events = EventListHelper.read(_is);
        _result.indices = LongListHelper.read(_is);
        _result.eventKeys = LongListHelper.read(_is);
        return _result;
    }

    /**
     * _s must be non-null, because its fields are dereferenced directly and no defaults are
     * substituted.
     */
    public static void write(org.omg.CORBA.portable.OutputStream _os, EventResponse _s) {
        ActionHelper.write(_os, _s.action);
        EventListHelper.write(_os, _s.events);
        LongListHelper.write(_os, _s.indices);
        LongListHelper.write(_os, _s.eventKeys);
    }

    private static String _id = "IDL:com/renvaza/ihivision/model/corba/events/EventResponse:1.0";
}
