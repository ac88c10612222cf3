package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
	 *  Listener Interface.<BR>
	 *  The user of the monitoring service has to implement this interface to get events.
	 */


public interface EventListenerOperations  extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations
{

        /**
		 * Called when a monitoring event was recognized.
		 *
		 * @param eventType				Type of the monitoring event
		 * @param propertyID			ID of the property where the event occured
		 * @param additionalInformation	Additional information
		 */


  void fireEvent (com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType eventType, long propertyID, String additionalInformation);
} // interface EventListenerOperations
