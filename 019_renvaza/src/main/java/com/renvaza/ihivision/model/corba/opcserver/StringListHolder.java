/*
 * Streamable box for a String array, used as an out or inout argument. Reading, writing and the
 * TypeCode all come from StringListHelper, and _read replaces the whole array reference.
 */
package com.renvaza.ihivision.model.corba.opcserver;

public final class StringListHolder implements org.omg.CORBA.portable.Streamable
{
  public String value[] = null;

  public StringListHolder ()
  {
  }

  public StringListHolder (String[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = StringListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    StringListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return StringListHelper.type ();
  }

}
