/*
 * Wraps a byte array so it can be passed as a CORBA out or inout parameter; reading, writing and
 * the type code are all handed to ByteArrayHelper.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

public final class ByteArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public byte value[] = null;

  public ByteArrayHolder ()
  {
  }

  public ByteArrayHolder (byte[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the held reference with the newly read array instead of filling the old one, so
    // earlier references to value keep the previous contents.
    value = com.renvaza.ihivision.service.reporting.corba.reportingservice.ByteArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.reporting.corba.reportingservice.ByteArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.reporting.corba.reportingservice.ByteArrayHelper.type ();
  }

}
