/*
 * Pairs a type label with a value label as a by-value CORBA struct; both fields start null.
 */
package com.renvaza.ihivision.model.corba.project;


public final class PropertyValue implements org.omg.CORBA.portable.IDLEntity
{
  public String typeLabel = null;
  public String valueLabel = null;

  public PropertyValue ()
  {
  } // ctor

  public PropertyValue (String _typeLabel, String _valueLabel)
  {
    typeLabel = _typeLabel;
    valueLabel = _valueLabel;
  } // ctor

} // class PropertyValue
