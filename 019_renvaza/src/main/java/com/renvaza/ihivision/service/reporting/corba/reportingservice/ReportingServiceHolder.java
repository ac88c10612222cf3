/*
 * Holds a ReportingService reference so it can be passed as a CORBA out or inout parameter, with
 * stream input, stream output and the type code all going through ReportingServiceHelper.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * The reporting service provides an interface to generate and control reports
 */
public final class ReportingServiceHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService value = null;

  public ReportingServiceHolder ()
  {
  }

  public ReportingServiceHolder (com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The helper narrows what it reads, so a reference of another type raises BAD_PARAM and the
    // current value is not replaced.
    value = com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceHelper.type ();
  }

}
