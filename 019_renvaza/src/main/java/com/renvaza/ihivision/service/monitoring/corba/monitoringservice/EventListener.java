package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
	 *  Listener Interface.<BR>
	 *  The user of the monitoring service has to implement this interface to get events.
	 */


public interface EventListener extends EventListenerOperations, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient, org.omg.CORBA.portable.IDLEntity
{
} // interface EventListener
