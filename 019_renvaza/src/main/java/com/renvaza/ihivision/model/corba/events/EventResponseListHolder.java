/*
 * Wraps an EventResponse array for out or inout parameters. _read replaces the whole array with
 * what EventResponseListHelper reads, and _write and _type delegate to that helper too.
 */
package com.renvaza.ihivision.model.corba.events;

public final class EventResponseListHolder
    implements org.omg.CORBA.portable.Streamable
{
  public EventResponse value[] = null;

  public EventResponseListHolder ()
  {
  }

  public EventResponseListHolder (EventResponse[] initialValue)
  {
    this.value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    this.value = EventResponseListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    EventResponseListHelper.write (o,this.value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return EventResponseListHelper.type ();
  }

}
