/*
 * Carries a String array as a Streamable out or inout argument, and delegates reading, writing and
 * the TypeCode to StringListHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class StringListHolder
  implements org.omg.CORBA.portable.Streamable
{
  public String[] value = null;

  public StringListHolder ()
  {
  }

  public StringListHolder (String[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    // Overwrites any array held before.
    value = StringListHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    StringListHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return StringListHelper.type ();
  }

}
