/*
 * Holds one SuccessAndInfo so a call can return it through an out or inout parameter;
 * SuccessAndInfoHelper does the stream work and supplies the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class SuccessAndInfoHolder
  implements org.omg.CORBA.portable.Streamable
{
  public SuccessAndInfo value = null;

  public SuccessAndInfoHolder ()
  {
  }

  public SuccessAndInfoHolder (SuccessAndInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    // Replaces the held struct with a freshly read one.
    value = SuccessAndInfoHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    SuccessAndInfoHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return SuccessAndInfoHelper.type ();
  }

}
