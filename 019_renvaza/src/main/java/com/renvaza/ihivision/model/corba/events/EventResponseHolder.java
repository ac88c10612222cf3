/*
 * Wraps an EventResponse for use as an out or inout parameter. _read replaces value with a freshly
 * read struct, and _write and _type both delegate to EventResponseHelper.
 */
package com.renvaza.ihivision.model.corba.events;

public final class EventResponseHolder
    implements org.omg.CORBA.portable.Streamable
{
  public EventResponse value = null;

  public EventResponseHolder ()
  {
  }

  public EventResponseHolder (EventResponse initialValue)
  {
    this.value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    this.value = EventResponseHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    EventResponseHelper.write (o,this.value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return EventResponseHelper.type ();
  }

}
