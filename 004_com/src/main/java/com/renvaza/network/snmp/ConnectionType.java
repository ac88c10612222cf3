package com.renvaza.network.snmp;

/**
 * The transport that SNMP messages travel over.
 */
public enum ConnectionType {
    SNMP_OVER_UDP, SNMP_OVER_HTTP, SNMP_OVER_HTTPS
}
