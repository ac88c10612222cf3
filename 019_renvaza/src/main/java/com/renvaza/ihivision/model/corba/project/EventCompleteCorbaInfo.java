/*
 * Plain data carrier for one event's complete information as sent over CORBA, with one public
 * field per struct member and no behaviour of its own; EventCompleteCorbaInfoHelper reads and
 * writes these fields in declaration order.
 */
package com.renvaza.ihivision.model.corba.project;

public final class EventCompleteCorbaInfo implements org.omg.CORBA.portable.IDLEntity
{

  public boolean fromDeletedDevice = false;

  public String deviceName = null;

  public String deviceNameSuffix = null;

  public int connectionId = 0;

  public String connectionName = null;

  public String connectionNameSuffix = null;

  /**
   * Null until assigned; the full constructor stores the caller's array reference as given, so the
   * caller and this object share that array.
   */
  public String[] connectionImageResources = null;

  public boolean connectionPropForwardsStatus = false;

  public com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo[] displayInfo = null;

  public EventCompleteCorbaInfo ()
  {
  } // ctor

  /**
   * Assigns every field directly with no checks, so nulls and empty arrays are kept as passed.
   */
  public EventCompleteCorbaInfo (boolean _fromDeletedDevice, String _deviceName, String _deviceNameSuffix, int _connectionId, String _connectionName, String _connectionNameSuffix, String[] _connectionImageResources, boolean _connectionPropForwardsStatus, com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo[] _displayInfo)
  {
    fromDeletedDevice = _fromDeletedDevice;
    deviceName = _deviceName;
    deviceNameSuffix = _deviceNameSuffix;
    connectionId = _connectionId;
    connectionName = _connectionName;
    connectionNameSuffix = _connectionNameSuffix;
    connectionImageResources = _connectionImageResources;
    connectionPropForwardsStatus = _connectionPropForwardsStatus;
    displayInfo = _displayInfo;
  } // ctor

} // class EventCompleteCorbaInfo
