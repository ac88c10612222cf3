package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
	 *  Monitoring service interface.<BR>
	 *  This interface allows to retrieve property data from a monitored
	 *  simulation.<BR>
	 */


public interface MonitoringService extends MonitoringServiceOperations, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba, org.omg.CORBA.portable.IDLEntity
{
} // interface MonitoringService
