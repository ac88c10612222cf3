/*
 * An immutable holder for one trap destination's SNMP version, security level and user name.
 */
package com.renvaza.ihivision.model.snmpv3traps;

public class TrapDestInfo {
    public static enum SnmpVersion { SnmpV1, SnmpV2c, SnmpV2u, SnmpV3 };
    /**
     * The ordinals, 0 Invalid through 3 AuthPriv, line up with the values getSecurityLevel
     * returns.
     */
    public static enum SnmpSecurityLevel { Invalid, NoAuthNoPriv, AuthNoPriv, AuthPriv };
    
    public final SnmpVersion snmpVersion;
    public final SnmpSecurityLevel snmpSecurityLevel;
    public final String userName;

    public TrapDestInfo(SnmpVersion snmpVersion, SnmpSecurityLevel snmpSecurityLevel, String userName) {
        this.snmpVersion = snmpVersion;
        this.snmpSecurityLevel = snmpSecurityLevel;
        this.userName = userName;
    }
}
