/*
 * Counts SNMP traffic per transport address and SNMP version in a ProtocolStatistics labelled
 * "SNMP", filled through the NetSyncConnection control hooks for sent requests, errors, timeouts
 * and responses. Each hook builds an SnmpTAddress key; keys compare by their string form, so
 * separate instances for the same address and version count together.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.statistics.ProtocolStatistics;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NetSyncConnection;
import com.renvaza.network.snmp.TAddress;

public class SnmpStatistics extends NetSyncConnection.Control {

    private final ProtocolStatistics<SnmpTAddress> snmpStatistics;

    public SnmpStatistics() {
        this.snmpStatistics = new ProtocolStatistics<SnmpTAddress>("SNMP");
    }

    public ProtocolStatistics<SnmpTAddress> getStatistics() {
        return this.snmpStatistics;
    }

    public void doPerformRequest(Message messageToSend, TAddress transport, int numberOfTrials, int timeout) {
        // The version is taken from the outgoing message, so a request is counted under the same
        // key its later response or timeout uses.
        int version = messageToSend.getVersion();
        this.snmpStatistics.addRequest(new SnmpTAddress(transport, version));
    }

    public void error(TAddress transport, int snmpVersion) {
        this.snmpStatistics.addError(new SnmpTAddress(transport, snmpVersion));
    }

    public void timeout(TAddress transport, int snmpVersion, int attempts, long maxTimeout, long totalTimeElapsed) {
        SnmpTAddress address = new SnmpTAddress(transport, snmpVersion);
        // A timeout records one retry for each attempt index from 0 to attempts-1, followed by the
        // timeout itself.
        for (int i = 0; i < attempts; i++) {
            this.snmpStatistics.addRetry(address, i);
        }
        this.snmpStatistics.addTimeout(address);
    }

    public void response(TAddress transport, int snmpVersion, int attempt, long responseTime, long totalResponseTime) {
        SnmpTAddress address = new SnmpTAddress(transport, snmpVersion);
        // Here attempt is treated as a zero-based index: attempt 2 records retries at indices 0, 1
        // and 2 before the response and its time are added.
        for (int i = 0; i < attempt + 1; i++) {
            this.snmpStatistics.addRetry(address, i);
        }
        this.snmpStatistics.addResponse(address);
        this.snmpStatistics.addResponseTime(address, responseTime);
    }

    public void setSNMPMovingAverageSamplesNumber(ApplicationProperty SNMPMovingAverageSamplesNumber) {
        this.snmpStatistics.setMovingAverageSamplesNumber(SNMPMovingAverageSamplesNumber);
    }

    /**
     * Statistics key made of a transport address and SNMP version; equality and hashing both use
     * toString, so they stay consistent with each other.
     */
    public static class SnmpTAddress {

        public final TAddress address;
        public final int version;

        public SnmpTAddress(TAddress address, int version) throws IllegalArgumentException {
            this.address = address;
            this.version = version;
        }

        @Override
        public String toString() {
            // Combines the address text with the readable version name, so the same address under
            // two versions gives two distinct keys.
            return this.address.toString(true) + ":" + Message.getReadableVersion(this.version);
        }

        @Override
        public int hashCode() {
            return this.toString().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SnmpTAddress other = (SnmpTAddress) obj;
            return this.toString().equals(other.toString());

        }


    }
}
