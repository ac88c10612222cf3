/*
 * Plain data holder for one property reading, sent by value over CORBA; its fields are public and
 * start as null, 0 or false.
 */
package com.renvaza.ihivision.model.corba.project;


public final class PropertyInfo implements org.omg.CORBA.portable.IDLEntity
{
  public com.renvaza.ihivision.model.corba.project.ObjectInfo objectInfo = null;
  public String device = null;
  public int snmpPort = 0;
  public String descriptionLabel = null;
  public String psmLabel = null;
  public String value = null;
  public boolean isFloat = false;

  /**
   * Used by PropertyInfoHelper.read, which then fills each field from the stream.
   */
  public PropertyInfo ()
  {
  } // ctor

  public PropertyInfo (com.renvaza.ihivision.model.corba.project.ObjectInfo _objectInfo, String _device, int _snmpPort, String _descriptionLabel, String _psmLabel, String _value, boolean _isFloat)
  {
    objectInfo = _objectInfo;
    device = _device;
    snmpPort = _snmpPort;
    descriptionLabel = _descriptionLabel;
    psmLabel = _psmLabel;
    value = _value;
    isFloat = _isFloat;
  } // ctor

} // class PropertyInfo
