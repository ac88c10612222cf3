/*
 * Plain data struct with seventeen public fields describing a property type: a 64-bit id,
 * descriptive strings, flags, and a usage count. factor and offset are held as strings, not
 * numbers, so any arithmetic needs parsing first. Unset fields stay null, 0 or false.
 */
package com.renvaza.ihivision.model.corba.project;

public final class UserDefPropertyTypeInfo
  implements org.omg.CORBA.portable.IDLEntity
{
  public long id = 0;
  public String name = null;
  public String label = null;
  public String mibVariable = null;
  public String instance = null;
  public String propertyType = null;
  public String parentPropertyType = null;
  public String psm = null;
  public boolean isUserdefined = false;
  public int numberUsed = 0;
  public boolean hasStatusConfig = false;
  public String mapping = null;
  public String factor = null;
  public String offset = null;
  public String image = null;
  public String symbol = null;
  public boolean userEnteredValue = false;

  public UserDefPropertyTypeInfo ()
  {
  }

  /**
   * Assigns every one of the seventeen parameters to the field of the same name, in declaration
   * order. It does no checking, so null strings and negative counts are stored as given.
   */
  public UserDefPropertyTypeInfo (long _id, String _name, String _label, String _mibVariable, String _instance, String _propertyType, String _parentPropertyType, String _psm, boolean _isUserdefined, int _numberUsed, boolean _hasStatusConfig, String _mapping, String _factor, String _offset, String _image, String _symbol, boolean _userEnteredValue)
  {
    id = _id;
    name = _name;
    label = _label;
    mibVariable = _mibVariable;
    instance = _instance;
    propertyType = _propertyType;
    parentPropertyType = _parentPropertyType;
    psm = _psm;
    isUserdefined = _isUserdefined;
    numberUsed = _numberUsed;
    hasStatusConfig = _hasStatusConfig;
    mapping = _mapping;
    factor = _factor;
    offset = _offset;
    image = _image;
    symbol = _symbol;
    userEnteredValue = _userEnteredValue;
  }
}
