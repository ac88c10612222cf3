/*
 * Carries a single PropertyInfo as a CORBA out or inout argument. Marshalling and the TypeCode
 * both come from PropertyInfoHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

public final class PropertyInfoHolder implements org.omg.CORBA.portable.Streamable
{
  public PropertyInfo value = null;

  public PropertyInfoHolder ()
  {
  }

  public PropertyInfoHolder (PropertyInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PropertyInfoHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // The holder itself does no null check; a value that was never set is handed to the helper as
    // null.
    PropertyInfoHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PropertyInfoHelper.type ();
  }

}
