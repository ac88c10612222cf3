/*
 * Holds a ReportingEventType so it can be passed as a CORBA out or inout parameter, with stream
 * input, stream output and the type code all going through ReportingEventTypeHelper.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

public final class ReportingEventTypeHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType value = null;

  public ReportingEventTypeHolder ()
  {
  }

  public ReportingEventTypeHolder (com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Whatever the helper reads replaces the current value, which starts out null until the first
    // read or assignment.
    value = com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventTypeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventTypeHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventTypeHelper.type ();
  }

}
