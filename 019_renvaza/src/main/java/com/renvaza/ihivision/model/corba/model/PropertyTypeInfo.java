/*
 * Carries four strings, two names and two labels, as a plain IDL struct. All four start null, and
 * the four-argument constructor sets them in declaration order.
 */
package com.renvaza.ihivision.model.corba.model;


public final class PropertyTypeInfo implements org.omg.CORBA.portable.IDLEntity
{
  public String psmName = null;
  public String psmLabel = null;
  public String propertyTypeName = null;
  public String propertyTypeLabel = null;

  public PropertyTypeInfo ()
  {
  } // ctor

  public PropertyTypeInfo (String _psmName, String _psmLabel, String _propertyTypeName, String _propertyTypeLabel)
  {
    psmName = _psmName;
    psmLabel = _psmLabel;
    propertyTypeName = _propertyTypeName;
    propertyTypeLabel = _propertyTypeLabel;
  } // ctor

} // class PropertyTypeInfo
