/*
 * Operation set of a value provider: everything in IhvServiceCorbaClientOperations plus
 * requestValues, which returns PropertyValue records for the given IDs or throws
 * OperationFailedException.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;

/**
 * Generated from IDL interface "ValueProvider".
 */
public interface ValueProviderOperations 
	extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations {
  PropertyValue[] requestValues(long[] propertyIDs)
    throws OperationFailedException;
} // interface ValueProviderOperations
