/*
 * Lets a long array of property IDs act as a CORBA out or inout argument. _read, _write and _type
 * all hand off to PropertyIDListHelper, and value stays null until it is assigned or read.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

public final class PropertyIDListHolder implements org.omg.CORBA.portable.Streamable
{
  public long value[] = null;

  public PropertyIDListHolder ()
  {
  }

  public PropertyIDListHolder (long[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the reference in value with the newly unmarshalled array rather than filling the
    // old one.
    value = PropertyIDListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PropertyIDListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PropertyIDListHelper.type ();
  }

}
