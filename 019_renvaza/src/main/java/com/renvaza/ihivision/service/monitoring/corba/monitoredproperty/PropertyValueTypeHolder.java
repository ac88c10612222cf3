/*
 * Wraps one PropertyValueType so it can be passed as a CORBA out or inout argument. Its three
 * Streamable methods defer to PropertyValueTypeHelper for the wire format and TypeCode.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

public final class PropertyValueTypeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null, so calling _write before assignment or _read passes null on to the helper.
   */
  public com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType value = null;

  public PropertyValueTypeHolder ()
  {
  }

  public PropertyValueTypeHolder (com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueType initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Overwrites whatever value held before with the instance read from the stream.
    value = com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueTypeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueTypeHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyValueTypeHelper.type ();
  }

}
