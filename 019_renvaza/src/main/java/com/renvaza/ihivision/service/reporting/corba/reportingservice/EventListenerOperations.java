package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for reporting events
 */
public interface EventListenerOperations  extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations
{

  /**
  * Fired when an event occurs.
  */
  void fireEvent (com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType eventType, String reportUUID, String project_checksum);
} // interface EventListenerOperations
