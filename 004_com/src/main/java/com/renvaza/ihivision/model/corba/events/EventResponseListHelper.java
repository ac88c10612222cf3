/*
 * Marshals EventResponseList, an unbounded sequence of EventResponse structs, as a Java array.
 * write emits the element count as an IDL long and then each struct through EventResponseHelper,
 * and read reverses these steps. type() wraps EventResponseHelper's TypeCode in a sequence and an
 * alias and caches the result on first use.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Helper class for : EventResponseList
 * 
 */
public abstract class EventResponseListHelper {

    // --------------------------------------------------------------------------------------------
    // EventResponseList is a IDL sequence or array<> or string<> or string
    // --------------------------------------------------------------------------------------------
    public static void insert(org.omg.CORBA.Any any, EventResponse[] that) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static EventResponse[] extract(org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            // The TypeCode is built lazily under the class lock. The element TypeCode comes from
            // EventResponseHelper, so that class builds its own cached TypeCode first.
            __typeCode = EventResponseHelper.type();
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(EventResponseListHelper.id(),
                                                                  "EventResponseList", __typeCode);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static EventResponse[] read(org.omg.CORBA.portable.InputStream _is) {
        EventResponse[] _result = null;
        // The length prefix sizes the array before any element is read. For example, a prefix of 2
        // reads exactly two structs, while a negative prefix makes the array allocation throw
        // NegativeArraySizeException.
        int _l_result27 = _is.read_long();
        _result = new EventResponse[_l_result27];
        for (int i = 0; i < _result.length; i++) {
            _result[i] = EventResponseHelper.read(_is);
        }
        return _result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream _os, EventResponse[] _s) {
        // A null array fails here with a NullPointerException. An empty array writes only the
        // length 0.
        _os.write_long(_s.length);
        for (int i = 0; i < _s.length; i++) {
            EventResponseHelper.write(_os, _s[i]);
        }
    }

    private static String _id = "IDL:com/renvaza/ihivision/model/corba/events/EventResponseList:1.0";
}
