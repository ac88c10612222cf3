package com.renvaza.apps.snmpbrowser;

/**
 *
 * HiVision needs SNMP. This class helps to enforce it.
 */
public class ProtocolConfigurationHiVision extends ProtocolConfiguration {

    @Override
    public boolean isSNMPEnabled() {
        // Always reports SNMP as enabled, whatever the base class would report.
        return true;
    }
}
