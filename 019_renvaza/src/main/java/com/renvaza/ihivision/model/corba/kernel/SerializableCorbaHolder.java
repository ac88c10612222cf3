/*
 * Carries a byte array as a mutable CORBA out or inout parameter. Reading, writing and the type
 * code all go through SerializableCorbaHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class SerializableCorbaHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null, and each _read replaces the reference with the newly decoded array instead of
   * filling the old one.
   */
  public byte value[] = null;

  public SerializableCorbaHolder ()
  {
  }

  public SerializableCorbaHolder (byte[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = SerializableCorbaHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    SerializableCorbaHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return SerializableCorbaHelper.type ();
  }

}
