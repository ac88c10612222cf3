/*
 * Pairs a resource name with its raw bytes for CORBA transfer, and the constructor stores both
 * references as given.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class PsmResource implements org.omg.CORBA.portable.IDLEntity
{
  public String name = null;
  public byte rawData[] = null;

  public PsmResource ()
  {
  } // ctor

  public PsmResource (String _name, byte[] _rawData)
  {
    name = _name;
    rawData = _rawData;
  } // ctor

} // class PsmResource
