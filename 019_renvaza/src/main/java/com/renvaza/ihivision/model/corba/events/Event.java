/*
 * Plain data struct for one event record crossing the CORBA interface. All of its fields are
 * public and mutable and default to false, zero or null.
 */
package com.renvaza.ihivision.model.corba.events;


public final class Event implements org.omg.CORBA.portable.IDLEntity
{
  public boolean dbDeleted = false;
  /**
   * eventId is a 64-bit long, while internalKey is a 32-bit int. The remove and acknowledge
   * operations of RemoteEventManagerOperations take int ids.
   */
  public long eventId = (long)0;
  public int internalKey = 0;
  public Severity severity = null;
  public Category category = null;
  public long timestamp = (long)0;
  public String userName = null;
  public String source = null;
  public String componentname = null;
  public String message = null;
  public String oldValue = null;
  public String newValue = null;
  public boolean acknowledged = false;
  public String callingActionName = null;
  public long guiContainerId = (long)0;
  public long modelContainerId = (long)0;

  /**
   * Leaves every field at its default, for code that fills the fields one at a time.
   */
  public Event ()
  {
  } // ctor

  /**
   * Assigns every field from the matching parameter, in declaration order. Arrays and objects such
   * as severity and the strings are stored as given, not copied.
   */
  public Event (boolean _dbDeleted, long _eventId, int _internalKey, Severity _severity, Category _category, long _timestamp, String _userName, String _source, String _componentname, String _message, String _oldValue, String _newValue, boolean _acknowledged, String _callingActionName, long _guiContainerId, long _modelContainerId)
  {
    dbDeleted = _dbDeleted;
    eventId = _eventId;
    internalKey = _internalKey;
    severity = _severity;
    category = _category;
    timestamp = _timestamp;
    userName = _userName;
    source = _source;
    componentname = _componentname;
    message = _message;
    oldValue = _oldValue;
    newValue = _newValue;
    acknowledged = _acknowledged;
    callingActionName = _callingActionName;
    guiContainerId = _guiContainerId;
    modelContainerId = _modelContainerId;
  } // ctor

} // class Event
