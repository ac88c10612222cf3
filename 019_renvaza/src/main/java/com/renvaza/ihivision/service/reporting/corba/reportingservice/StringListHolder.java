/*
 * Holder that carries a string array as an out or inout CORBA parameter. It keeps the array in the
 * public value field and passes reading, writing and the type code to StringListHelper.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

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
