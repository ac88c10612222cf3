/*
 * Holds an EventListener reference so it can be passed as a CORBA out or inout parameter, with
 * stream input, stream output and the type code all going through EventListenerHelper.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for reporting events
 */
public final class EventListenerHolder implements org.omg.CORBA.portable.Streamable
{
  public com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener value = null;

  public EventListenerHolder ()
  {
  }

  public EventListenerHolder (com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListener initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The helper narrows the incoming reference, so a reference that is not an EventListener
    // raises BAD_PARAM here and value keeps its old contents.
    value = com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListenerHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListenerHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListenerHelper.type ();
  }

}
