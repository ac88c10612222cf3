/*
 * Streamable box for a byte array, used as an out or inout argument. _read replaces value with
 * what ByteDataHelper.read returns, and the other methods use the same helper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ByteDataHolder implements org.omg.CORBA.portable.Streamable
{
  public byte value[] = null;

  public ByteDataHolder ()
  {
  }

  public ByteDataHolder (byte[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ByteDataHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ByteDataHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ByteDataHelper.type ();
  }

}
