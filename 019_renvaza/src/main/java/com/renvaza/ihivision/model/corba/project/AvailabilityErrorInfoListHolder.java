/*
 * Streamable box for an AvailabilityErrorInfo array, used as an out or inout argument. _read
 * replaces the whole array reference with what AvailabilityErrorInfoListHelper.read returns, and
 * _write and _type also use that helper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class AvailabilityErrorInfoListHolder implements org.omg.CORBA.portable.Streamable
{
  public AvailabilityErrorInfo value[] = null;

  public AvailabilityErrorInfoListHolder ()
  {
  }

  public AvailabilityErrorInfoListHolder (AvailabilityErrorInfo[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = AvailabilityErrorInfoListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AvailabilityErrorInfoListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AvailabilityErrorInfoListHelper.type ();
  }

}
