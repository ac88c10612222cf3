/*
 * Holds one MonitoringEventType so it can serve as a CORBA out or inout argument. All marshalling
 * and the TypeCode come from MonitoringEventTypeHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

public final class MonitoringEventTypeHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType value = null;

  public MonitoringEventTypeHolder ()
  {
  }

  public MonitoringEventTypeHolder (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Each read replaces value outright; the previous instance is simply dropped.
    value = com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventTypeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventTypeHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventTypeHelper.type ();
  }

}
