package com.renvaza.ihivision.service.monitoring;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.service.kernel.CallsForwarder;

/**
 * Interface to forward calls on the corba interface of the monitoring service
 * to another corba implementation
 */
public interface MonitoringCallsForwarder extends CallsForwarder {

    /**
     * Allows reporting modules to add a list of properties to the monitoring
     * service If the same property is added twice a counter value for this
     * monitored property is incremented. If a property instance was added five
     * times you have to remove it five times from the monitoring service for the
     * property to be removed completely
     *
     * @param properties Properties to add to monitoring
     * @throws OperationFailedException Thrown if monitoring could not be started
     * for all properties
     */
    public void addPropertiesToMonitoring(MonitoredPropertyCorba[] properties)
            throws OperationFailedException;

    /**
     * Allows reporting modules to set a list of properties to the monitoring
     * service If the same property is added twice a counter value for this
     * monitored property is incremented. If a property instance was added five
     * times you have to remove it five times from the monitoring service for the
     * property to be removed completely
     *
     * @param properties MetaData to add to monitoring
     * @throws OperationFailedException Thrown if monitoring could not be started
     * for all properties
     */
    public void setMonitoredProperties(MonitoredPropertyCorba[] properties)
            throws OperationFailedException;

    /**
     * Requests the data to a set of properties for the given range.
     *
     * @param properties           Array with the propertyIDs to get data for
     * @param dataStartTimestamp   Timestamp when the period starts. This value is
     *                             inclusive for the data collection.
     * @param dataEndTimestamp     Timestamp when the period ends. This value is
     *                             inclusive for the data collection.
     * @return PropertyDataSet with the data
     * @throws OperationFailedException Thrown if order retrieving the data from
     *                                  the database has failed
     */
    public com.renvaza.ihivision.model.corba.reporting.PropertyDataSet[] getPropertyData(
            long[] properties, long dataStartTimestamp, long dataEndTimestamp)
            throws OperationFailedException;

    /**
     * Gets the closest Value's for a given timestamp
     *
     * @param infos  array of the closest property info
     * @param marked boolean if show marked
     * @return array of the closest value
     * @throws OperationFailedException Thrown if order retrieving the
     *                                  datas from the database has failed
     */
    public String[] getClosestValue(ClosestPropertyValueInfo[] infos,
                                    boolean marked) throws OperationFailedException;
}
