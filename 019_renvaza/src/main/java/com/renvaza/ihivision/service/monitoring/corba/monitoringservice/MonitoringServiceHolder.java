/*
 * Lets a MonitoringService reference travel as a CORBA out or inout argument. It delegates
 * reading, writing and TypeCode lookup to MonitoringServiceHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

public final class MonitoringServiceHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService value = null;

  public MonitoringServiceHolder ()
  {
  }

  public MonitoringServiceHolder (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Reading goes through MonitoringServiceHelper.narrow, so a reference to another interface
    // throws BAD_PARAM here.
    value = com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServiceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServiceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServiceHelper.type ();
  }

}
