package com.renvaza.apps.snmpbrowser;

/**
 * Reports SNMP as enabled and leaves the interface element empty.
 */
public class ProtocolConfigurationHiVision extends ProtocolConfiguration
{
    public boolean isSNMPEnabled()
    {
        return true;
    }

    protected void fillInterfaceElement()
    {
    }
}
