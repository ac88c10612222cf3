package com.renvaza.apps.simulator.dumper;

import com.renvaza.apps.simulator.common.SnmpCredentials;

/**
 * What a dump reads and how: the device's address and port, the SNMP version (1 or 3) with its
 * credentials, retries and timeout (tenths of a second), the OID the walk starts at, after how
 * many values a progress event is sent, and the file the dump is saved to.
 */
public class DumperSettings {

    private String hostAddress = "127.0.0.1";
    private int port = 161;
    private int version = 1;
    private int retriesNo = 1;
    private int timeout = 10;
    private int oidsReceivedNotification = 500;
    private String startOid = "1.3.6.1";
    private String dumpFilePath = "dump.xml";
    private SnmpCredentials snmpCredentials = new SnmpCredentials();

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getRetriesNo() {
        return retriesNo;
    }

    public void setRetriesNo(int retriesNo) {
        this.retriesNo = retriesNo;
    }

    /** In tenths of a second. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getOidsReceivedNotification() {
        return oidsReceivedNotification;
    }

    public void setOidsReceivedNotification(int oidsReceivedNotification) {
        this.oidsReceivedNotification = oidsReceivedNotification;
    }

    public String getStartOid() {
        return startOid;
    }

    public void setStartOid(String startOid) {
        this.startOid = startOid;
    }

    public String getDumpFilePath() {
        return dumpFilePath;
    }

    public void setDumpFilePath(String dumpFilePath) {
        this.dumpFilePath = dumpFilePath;
    }

    public SnmpCredentials getSnmpCredentials() {
        return snmpCredentials;
    }

    public void setSnmpCredentials(SnmpCredentials snmpCredentials) {
        this.snmpCredentials = snmpCredentials;
    }
}
