package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
	 *  Monitoring service interface.<BR>
	 *  This interface allows to retrieve property data from a monitored
	 *  simulation.<BR>
	 */


public interface MonitoringServiceOperations  extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations
{

        /**
		 * @param projectIdentifier	Identifier of the project to be monitored.
		 */


  void setProjectIdentifier (String projectIdentifier) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;

        /**
		 * This function sets the monitoring properties.<BR>
		 *
		 * @param properties	Property IDs to monitor
		 *
		 * @exception OperationFailedException	Exception occured while executing the operation
		 */


  void setProperties (com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba[] properties) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;

        /**
		 * This function adds the monitoring properties in addition
		 * to the list of properties which are already set for monitoring.
		 *
		 * @param properties	Property IDs to monitor
		 *
		 * @exception OperationFailedException	Exception occured while executing the operation
		 */


  void addProperties (com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba[] properties) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;

        /**
		 * This function retrieves monitored property data from the running simulation.<BR>
		 *
		 * @param propertyIDs		Property IDs to retrieve information from.
		 * @param startSimTime	Simulation time stamp (ms) where information shall be retrieved
		 * @param endSimTime	Simulation time stamp (ms) where information shall be retrieved
		 * @return				Monitored property data
		 *
		 * @exception OperationFailedException	Exception occured while executing the operation
		 */


  com.renvaza.ihivision.model.corba.reporting.PropertyDataSet[] getPropertyData (long[] propertyIDs, long startSimTime, long endSimTime) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;

        /**
		 * This function retrieves the closest property value based from the fed-in property data.<BR>
		 *
		 * @param futureValue		flag which indicated whether the property value is required according to the fed-in time of the PropertyDataSet
		 * @return					Monitored property data
		 *
		 * @exception OperationFailedException	Exception occured while executing the operation
		 */


  String[] getClosestValue (com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo[] propData, boolean futureValue) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
} // interface MonitoringServiceOperations
