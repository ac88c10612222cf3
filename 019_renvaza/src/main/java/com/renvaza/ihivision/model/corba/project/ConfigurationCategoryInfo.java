/*
 * Public mutable struct that joins a nested ObjectInfo with an int category, five wide strings and
 * a polling flag. ConfigurationCategoryInfoHelper marshals all eight fields in declaration order.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ConfigurationCategoryInfo implements org.omg.CORBA.portable.IDLEntity
{
  public ObjectInfo objectInfo = null;
  /**
   * Travels on the wire as a 32-bit CORBA long, so the value must fit a Java int.
   */
  public int category = 0;
  public String device = null;
  public String propertyname = null;
  public String propertylabel = null;
  /**
   * This is a struct field named value, sent as a wide string. It is not a holder's value field.
   */
  public String value = null;
  public boolean pollingActive = false;
  public String description = null;

  public ConfigurationCategoryInfo ()
  {
  } // ctor

  public ConfigurationCategoryInfo (ObjectInfo _objectInfo, int _category, String _device, String _propertyname, String _propertylabel, String _value, boolean _pollingActive, String _description)
  {
    objectInfo = _objectInfo;
    category = _category;
    device = _device;
    propertyname = _propertyname;
    propertylabel = _propertylabel;
    value = _value;
    pollingActive = _pollingActive;
    description = _description;
  } // ctor

} // class ConfigurationCategoryInfo
