/*
 * Lets an EventListener reference be passed as a CORBA out or inout argument. It reads, writes and
 * describes the reference through EventListenerHelper, so narrowing rules match that helper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

public final class EventListenerHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener value = null;

  public EventListenerHolder ()
  {
  }

  public EventListenerHolder (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The reference read here goes through EventListenerHelper.narrow, so a wrong interface
    // surfaces as BAD_PARAM at read time.
    value = com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerHelper.type ();
  }

}
