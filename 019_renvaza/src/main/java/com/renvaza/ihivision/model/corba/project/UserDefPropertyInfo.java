/*
 * Plain struct describing a user-defined property: seven strings naming it and its type, plus two
 * 64-bit ids. Fields start as null or 0, and the full constructor sets each one from its
 * parameter.
 */
package com.renvaza.ihivision.model.corba.project;

public final class UserDefPropertyInfo
  implements org.omg.CORBA.portable.IDLEntity
{
  public String psmName = null;
  public String psmLabel = null;
  public String psmModuleId = null;
  public String propertyName = null;
  public String propertyLabel = null;
  public String propertyTypeName = null;
  public String propertyTypeLabel = null;
  /**
   * Java long fields that match the two CORBA long long members in UserDefPropertyInfoHelper's
   * TypeCode.
   */
  public long valueMonitoredId = 0;
  public long statusMonitoredId = 0;

  public UserDefPropertyInfo ()
  {
  }

  public UserDefPropertyInfo (String _psmName, String _psmLabel, String _psmModuleId, String _propertyName, String _propertyLabel, String _propertyTypeName, String _propertyTypeLabel, long _valueMonitoredId, long _statusMonitoredId)
  {
    psmName = _psmName;
    psmLabel = _psmLabel;
    psmModuleId = _psmModuleId;
    propertyName = _propertyName;
    propertyLabel = _propertyLabel;
    propertyTypeName = _propertyTypeName;
    propertyTypeLabel = _propertyTypeLabel;
    valueMonitoredId = _valueMonitoredId;
    statusMonitoredId = _statusMonitoredId;
  }
}
