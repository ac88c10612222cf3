package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for requesting property data
 */
public interface PropertyInfoProvider extends PropertyInfoProviderOperations, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient, org.omg.CORBA.portable.IDLEntity
{
} // interface PropertyInfoProvider
