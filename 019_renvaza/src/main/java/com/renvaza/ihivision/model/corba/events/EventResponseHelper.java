/*
 * Marshals the EventResponse struct for CORBA. write and read move its four fields (action,
 * events, indices, eventKeys) through a portable stream in one fixed order, and insert and extract
 * wrap that encoding in an Any. type() builds the struct's TypeCode on first use and caches it,
 * and insert uses it to tag the Any.
 */
package com.renvaza.ihivision.model.corba.events;

abstract public class EventResponseHelper
{
  /**
   * Repository id returned by id(). It is used both as the struct TypeCode's id and as the target
   * of the recursive TypeCode placeholder.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/events/EventResponse:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.events.EventResponse that)
  {
    // The value is marshalled into a scratch stream, then read back into the Any, so the Any ends
    // up holding the encoded bytes under this struct's type.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.events.EventResponse extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the TypeCode is being built. If a member helper's type() calls back into this method
   * during construction, it gets a recursive reference by id instead of looping forever.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // The method itself is synchronized, and the inner lock on TypeCode.class is shared with other
    // helpers that lock the same class, so only one TypeCode is built and cached.
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = com.renvaza.ihivision.model.corba.events.ActionHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
                "action",
                _tcOf_members0,
                null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.events.EventHelper.type ();
          // The events member is an unbounded sequence (bound 0) of Event, wrapped in the
          // EventList alias.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.events.EventListHelper.id (), "EventList", _tcOf_members0);
          _members0[1] = new org.omg.CORBA.StructMember (
                "events",
                _tcOf_members0,
                null);
          // The indices member is an unbounded sequence of CORBA long, a 32-bit type, which is why
          // it maps to int[] in Java. It is aliased as LongList.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.events.LongListHelper.id (), "LongList", _tcOf_members0);
          _members0[2] = new org.omg.CORBA.StructMember (
                "indices",
                _tcOf_members0,
                null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.events.LongListHelper.id (), "LongList", _tcOf_members0);
          _members0[3] = new org.omg.CORBA.StructMember (
                "eventKeys",
                _tcOf_members0,
                null);
          // The member order in this TypeCode must match the field order used by read and write.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.model.corba.events.EventResponseHelper.id (), "EventResponse", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.events.EventResponse read (org.omg.CORBA.portable.InputStream istream)
  {
    // Each call returns a new EventResponse. Fields are read in the same order write emits them,
    // and a mismatch would misparse every following field.
    com.renvaza.ihivision.model.corba.events.EventResponse value = new com.renvaza.ihivision.model.corba.events.EventResponse ();
    value.action = com.renvaza.ihivision.model.corba.events.ActionHelper.read (istream);
    value.events = com.renvaza.ihivision.model.corba.events.EventListHelper.read (istream);
    value.indices = com.renvaza.ihivision.model.corba.events.LongListHelper.read (istream);
    value.eventKeys = com.renvaza.ihivision.model.corba.events.LongListHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.events.EventResponse value)
  {
    // The order must stay action, events, indices, eventKeys so that it matches read and the
    // TypeCode.
    com.renvaza.ihivision.model.corba.events.ActionHelper.write (ostream, value.action);
    com.renvaza.ihivision.model.corba.events.EventListHelper.write (ostream, value.events);
    com.renvaza.ihivision.model.corba.events.LongListHelper.write (ostream, value.indices);
    com.renvaza.ihivision.model.corba.events.LongListHelper.write (ostream, value.eventKeys);
  }

}
