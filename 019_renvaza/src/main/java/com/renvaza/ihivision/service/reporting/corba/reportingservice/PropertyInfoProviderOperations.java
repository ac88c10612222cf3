package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for requesting property data
 */
public interface PropertyInfoProviderOperations  extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations
{

  /**
  * Request basic information on a number of properties
  */
  com.renvaza.ihivision.model.corba.reporting.PropertyInfo[] requestPropertyInfos (long[] propertyIDs, com.renvaza.ihivision.model.corba.scheduler.ReportLocale reportLocale) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;

  /**
  * Read the properties and return them now!
  */
  com.renvaza.ihivision.model.corba.reporting.PropertyDataSet[] requestPropertyData (long[] propertyIDs, long startTime, long stopTime, com.renvaza.ihivision.model.corba.scheduler.ReportLocale reportLocale) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;

  /**
  * It allows to retrieve the translations of the provided string list 
  */
  String[] getTranslationList (String[] translationKeys, com.renvaza.ihivision.model.corba.scheduler.ReportLocale reportLocale) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;

  /**
  * Requests the closest measured values of the properties of a report template placeholder
  */
  String[] requestClosestValue (com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo[] closestPropInfos, boolean createMarkupForValue) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
} // interface PropertyInfoProviderOperations
