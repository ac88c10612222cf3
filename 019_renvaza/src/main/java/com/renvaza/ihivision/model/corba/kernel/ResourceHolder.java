/*
 * Carries a byte array as a mutable CORBA out or inout parameter, with reading, writing and the
 * type code all handled by ResourceHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class ResourceHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is assigned or read, and _read replaces the reference.
   */
  public byte value[] = null;

  public ResourceHolder ()
  {
  }

  public ResourceHolder (byte[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ResourceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ResourceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ResourceHelper.type ();
  }

}
