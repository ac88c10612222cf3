package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
 * Generated from IDL interface "ValueProvider".
 */
public interface ValueProvider extends ValueProviderOperations,
        com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient,
        org.omg.CORBA.portable.IDLEntity
{
} // interface ValueProvider
