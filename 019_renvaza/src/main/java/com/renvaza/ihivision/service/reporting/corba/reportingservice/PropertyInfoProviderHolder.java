/*
 * Holds a PropertyInfoProvider reference so it can be passed as a CORBA out or inout parameter,
 * with stream input, stream output and the type code all going through PropertyInfoProviderHelper.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for requesting property data
 */
public final class PropertyInfoProviderHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider value = null;

  public PropertyInfoProviderHolder ()
  {
  }

  public PropertyInfoProviderHolder (com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProvider initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The helper narrows what it reads, so a reference of another type raises BAD_PARAM and the
    // current value is left unchanged.
    value = com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderHelper.type ();
  }

}
