/*
 * Declares the remote operations of KernelCallsSupport. They cover an SNMP set on a device,
 * lookups of a device's IP address and access, text translation for a report locale, finding a
 * schedule's task name and a task definition, reloading and reading IP/MAC lists, retrieving a
 * device configuration, and saveIhpFile.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations;

public interface KernelCallsSupportOperations extends IhvServiceCorbaClientOperations {

    void test();

    /**
     * Takes the device id and an array of set definitions and returns an array of SnmpSetResult;
     * failures are thrown as OperationFailedException.
     */
    SnmpSetResult[] performSnmpSet(long deviceId, SnmpSetDefinition[] snmpSetDefinitions)
            throws OperationFailedException;

    String getDeviceIPAddress(long deviceId) throws OperationFailedException;

    String[] getDeviceAccess(long deviceId) throws OperationFailedException;

    /**
     * Takes a list of text ids and a ReportLocale and returns a String array.
     */
    String[] getTranslationList(String[] textIdList, ReportLocale locale)
            throws OperationFailedException;

    String getTaskNameForSchedule(long scheduleId) throws OperationFailedException;

    TaskDefinitionCorba getTaskDefinition(String taskName) throws OperationFailedException;

    /**
     * Unlike the lookups above, the reload and the two list getters declare no checked exception.
     */
    void reloadIpMacAddrList();

    IpMacPairCorba[] getExistentIpMacAddrList();

    IpMacPairCorba[] getUserIpMacAddrList();

    byte[][] retrieveDeviceConfig(long deviceId) throws OperationFailedException;

    void saveIhpFile(String path) throws OperationFailedException;
}
