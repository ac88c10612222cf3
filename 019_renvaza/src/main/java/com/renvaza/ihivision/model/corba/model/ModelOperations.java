/*
 * Declares the remote operations of Model, which ModelPOA dispatches on the server: device reload
 * and checks, network and range scans, wizard control, state flags, info getters, progress values
 * and protocol statistics.
 */
package com.renvaza.ihivision.model.corba.model;

public interface ModelOperations
{
    void test();

    void reloadDevice(String ipAddr, int snmpPortNo, boolean generateEvent);
    void checkPsmForDevice(String ipAddr, int snmpPortNo, boolean generateEvent);
    boolean hidiscoverySendHello();

    boolean startNetworkScan();
    /**
     * On the server side the ranges arrive decoded by IpRangeListHelper before this method is
     * called.
     */
    boolean startNetworkRangeScan(IpRange[] ipRanges);
    boolean interruptCurrentScan();

    boolean configureNetworkScan();

    void startWizardBackEnd(boolean setTrapDestination, boolean saveConfiguration);

    void startWizardScan();

    void stopWizardBackEnd();

    boolean isPersistent();
    boolean isStatic();
    boolean hasDbError();

    TrapInfo getTrapInfo();

    PollingInfo getPollingInfo();

    ProjectInfo getProjectInfo();

    PropertyTypeInfo[] getPropertyTypeInfos(boolean visibleOnly, boolean variablePropertiesOnly);

    int getNumberOfDevicesToRescan();
    double getNetworkScanProgress();
    WizardBackEndProgress getWizardBackEndProgress();

    int getDeviceIdentificationProgress();
    int getDeviceIdentificationMaximum();

    ProtocolStatisticsInfo[] getProtocolStatistics();

    void resetProtocolStatistics();
} // interface ModelOperations
