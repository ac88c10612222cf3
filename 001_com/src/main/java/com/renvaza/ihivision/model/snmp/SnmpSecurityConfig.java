package com.renvaza.ihivision.model.snmp;

/** Immutable holder of an SNMP {@link #version}, a security {@link #level}
 * ({@code noAuthNoPriv}, {@code authNoPriv}, {@code authPriv}) and a user name.
*/
public class SnmpSecurityConfig {
    
    /**
     * Ordinals 0 to 3 match the MP model codes getTargetParams maps.
     */
    public enum SnmpVersion { 
        SnmpV1, SnmpV2c, SnmpV2u, SnmpV3 
    }

    /**
     * Ordinals match the level codes 1 to 3, with Invalid taking 0.
     */
    public enum SecurityLevel { 
        Invalid, NoAuthNoPriv, AuthNoPriv, AuthPriv 
    }

    public final SnmpVersion version;
    public final SecurityLevel level;
    public final String userName;

    public SnmpSecurityConfig(SnmpVersion version, SecurityLevel level, String userName) {
        this.version = version;
        this.level = level;
        this.userName = userName;
    }
}
