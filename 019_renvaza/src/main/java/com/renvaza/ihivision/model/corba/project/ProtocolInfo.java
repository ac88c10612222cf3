/*
 * Plain data holder for a protocol's id, label, supported and editable flags and access string,
 * with public fields defaulting to 0, null and false and a constructor that sets all five.
 */
package com.renvaza.ihivision.model.corba.project;


public final class ProtocolInfo implements org.omg.CORBA.portable.IDLEntity
{
  public int protocolId = 0;
  public String protocolLabel = null;
  public boolean supported = false;
  public String access = null;
  public boolean editable = false;

  public ProtocolInfo ()
  {
  } // ctor

  public ProtocolInfo (int _protocolId, String _protocolLabel, boolean _supported, String _access, boolean _editable)
  {
    protocolId = _protocolId;
    protocolLabel = _protocolLabel;
    supported = _supported;
    access = _access;
    editable = _editable;
  } // ctor

} // class ProtocolInfo
