/*
 * Streamable box for one AvailabilityErrorInfo, used as an out or inout argument. Reading, writing
 * and the TypeCode are all delegated to AvailabilityErrorInfoHelper, and _read replaces value with
 * a freshly read instance.
 */
package com.renvaza.ihivision.model.corba.project;

public final class AvailabilityErrorInfoHolder implements org.omg.CORBA.portable.Streamable
{
  public AvailabilityErrorInfo value = null;

  public AvailabilityErrorInfoHolder ()
  {
  }

  public AvailabilityErrorInfoHolder (AvailabilityErrorInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = AvailabilityErrorInfoHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AvailabilityErrorInfoHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AvailabilityErrorInfoHelper.type ();
  }

}
