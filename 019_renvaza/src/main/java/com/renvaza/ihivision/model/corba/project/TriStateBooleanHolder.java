/*
 * Streamable holder for a TriStateBoolean passed as an out or inout argument, backed by
 * TriStateBooleanHelper for reading, writing and its TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class TriStateBooleanHolder
  implements org.omg.CORBA.portable.Streamable
{
  public TriStateBoolean value = null;

  public TriStateBooleanHolder ()
  {
  }

  public TriStateBooleanHolder (TriStateBoolean initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    // Overwrites value with the decoded member.
    value = TriStateBooleanHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    TriStateBooleanHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return TriStateBooleanHelper.type ();
  }

}
