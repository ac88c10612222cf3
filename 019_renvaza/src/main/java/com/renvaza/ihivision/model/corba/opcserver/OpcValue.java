/*
 * Public mutable struct: a quality, a value of any CORBA type held in an Any, and a long
 * timestamp. A new instance starts with null references and timestamp zero.
 */
package com.renvaza.ihivision.model.corba.opcserver;

public final class OpcValue implements org.omg.CORBA.portable.IDLEntity
{
  public OpcQuality quality = null;
  public org.omg.CORBA.Any value = null;
  public long timestamp = (long)0;

  public OpcValue ()
  {
  } // ctor

  public OpcValue (OpcQuality _quality, org.omg.CORBA.Any _value, long _timestamp)
  {
    quality = _quality;
    value = _value;
    timestamp = _timestamp;
  } // ctor

} // class OpcValue
