/*
 * Data holder for seven descriptive strings about a property type, exchanged by value over CORBA;
 * every field starts null.
 */
package com.renvaza.ihivision.model.corba.project;


public final class PropertyTypeInfo implements org.omg.CORBA.portable.IDLEntity
{
  public String psmName = null;
  public String psmLabel = null;
  public String psmModuleId = null;
  public String propertyTypeName = null;
  public String propertyTypeLabel = null;
  public String parentLabel = null;
  public String category = null;

  public PropertyTypeInfo ()
  {
  } // ctor

  /**
   * Arguments map one to one onto the fields in declaration order, which is also the order in
   * which PropertyTypeInfoHelper streams them.
   */
  public PropertyTypeInfo (String _psmName, String _psmLabel, String _psmModuleId, String _propertyTypeName, String _propertyTypeLabel, String _parentLabel, String _category)
  {
    psmName = _psmName;
    psmLabel = _psmLabel;
    psmModuleId = _psmModuleId;
    propertyTypeName = _propertyTypeName;
    propertyTypeLabel = _propertyTypeLabel;
    parentLabel = _parentLabel;
    category = _category;
  } // ctor

} // class PropertyTypeInfo
