/*
 * Lets a PropertyInfo array travel as a CORBA out or inout argument. Reading, writing and type
 * lookup are each a single call into PropertyInfoListHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

public final class PropertyInfoListHolder implements org.omg.CORBA.portable.Streamable
{
  public PropertyInfo value[] = null;

  public PropertyInfoListHolder ()
  {
  }

  public PropertyInfoListHolder (PropertyInfo[] initialValue)
  {
    // Stores the caller's array reference as it is, so later changes to that array show through
    // value.
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PropertyInfoListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    PropertyInfoListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return PropertyInfoListHelper.type ();
  }

}
