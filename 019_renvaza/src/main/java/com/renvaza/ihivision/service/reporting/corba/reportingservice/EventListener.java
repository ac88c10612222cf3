package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for reporting events
 */
public interface EventListener extends EventListenerOperations, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient, org.omg.CORBA.portable.IDLEntity
{
} // interface EventListener
