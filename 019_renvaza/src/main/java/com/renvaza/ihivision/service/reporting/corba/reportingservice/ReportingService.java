package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * The reporting service provides an interface to generate and control reports
 */
public interface ReportingService extends ReportingServiceOperations, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba, org.omg.CORBA.portable.IDLEntity
{
} // interface ReportingService
