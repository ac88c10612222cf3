/*
 * Holds one auto-acknowledge filter entry: a component name pattern plus a delay and the time unit
 * that delay is counted in, all fixed when the object is built. The public string constants are
 * ready-made component path patterns that callers can pass as the pattern. They cover protocol
 * reachability, port and module-port link, load and redundancy status, and interface link and
 * load. Segments are joined by "/", and the ".*" parts act as wildcards when a pattern is matched
 * with java.util.regex.
 */
package com.renvaza.ihivision.model;

import java.util.concurrent.TimeUnit;

/**
 * This class bundles and provides access to the alarm types that should be automatically acknowledged in case of activation
 * and deactivation on new connections.
 *
 **/
class AutoAckFilterData {
    /**
     * Protocol reachability paths contain no wildcard, so as regular expressions they match only
     * that exact component path; the spaces belong to the segment text.
     */
    public static final String PING_REACHABILITY_PATTERN = "PSM_PROTOCOLS/PSM_PROTOCOL Ping/PSM_REACHABILITY";
    public static final String SNMP_V1_REACHABILITY_PATTERN = "PSM_PROTOCOLS/PSM_PROTOCOL SNMP V1/PSM_REACHABILITY";
    public static final String SNMP_V3_REACHABILITY_PATTERN = "PSM_PROTOCOLS/PSM_PROTOCOL SNMP V3/PSM_REACHABILITY";

    public static final String PORT_LINK_PATTERN = "PSM_PORT.*/PSM_LINK";
    public static final String MODULE_PORT_LINK_PATTERN = "PSM_MODULE.*/PSM_PORT.*/PSM_LINK";
    public static final String PORT_IN_LOAD_PATTERN = "PSM_PORT.*/PSM_IN_LOAD";
    public static final String MODULE_PORT_IN_LOAD_PATTERN = "PSM_MODULE.*/PSM_PORT.*/PSM_IN_LOAD";
    public static final String PORT_OUT_LOAD_PATTERN = "PSM_PORT.*/PSM_OUT_LOAD";
    public static final String MODULE_PORT_OUT_LOAD_PATTERN = "PSM_MODULE.*/PSM_PORT.*/PSM_OUT_LOAD";

    /**
     * Redundancy status patterns follow the same port and module pairing, with one pair per
     * redundancy protocol status.
     */
    public static final String PORT_REDUNDANCY_RSTP_STATUS_PATTERN =
            "PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RSTP_STATUS";
    public static final String MODULE_PORT_REDUNDANCY_RSTP_STATUS_PATTERN =
            "PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RSTP_STATUS";
    public static final String PORT_REDUNDANCY_STP_STATUS_PATTERN =
            "PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_STP_STATUS";
    public static final String MODULE_PORT_REDUNDANCY_STP_STATUS_PATTERN =
            "PSM_MODULE.*PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_STP_STATUS";
    public static final String PORT_REDUNDANCY_MSTP_STATUS_PATTERN =
            "PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_MSTP_STATUS";
    public static final String MODULE_PORT_REDUNDANCY_MSTP_STATUS_PATTERN =
            "PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_MSTP_STATUS";
    public static final String PORT_REDUNDANCY_LINK_BACKUP_STATUS_PATTERN =
            "PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_LINK_BACKUP_STATUS";
    public static final String MODULE_PORT_REDUNDANCY_LINK_BACKUP_STATUS_PATTERN
            = "PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_LINK_BACKUP_STATUS";
    public static final String PORT_REDUNDANCY_HIPERRING_STATUS_PATTERN =
            "PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_HIPERRING_STATUS";
    public static final String MODULE_PORT_REDUNDANCY_HIPERRING_STATUS_PATTERN =
            "PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_HIPERRING_STATUS";
    public static final String PORT_REDUNDANCY_RINGCPL_STATUS_PATTERN =
            "PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RINGCPL_STATUS";
    public static final String MODULE_PORT_REDUNDANCY_RINGCPL_STATUS_PATTERN =
            "PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RINGCPL_STATUS";

    /**
     * Interface patterns, like the protocol ones, hold no wildcard and match one fixed path.
     */
    public static final String INTERFACE_LINK_PATTERN = "PSM_INTERFACES/PSM_INTERFACE/PSM_LINK";
    public static final String INTERFACE_IN_LOAD_PATTERN = "PSM_INTERFACES/PSM_INTERFACE/PSM_IN_LOAD";
    public static final String INTERFACE_OUT_LOAD_PATTERN = "PSM_INTERFACES/PSM_INTERFACE/PSM_OUT_LOAD";

    /**
     * Package-private and final: same-package code reads these directly, and they cannot change
     * after construction.
     */
    final String componentNamePattern;
    final long delay;
    final TimeUnit timeUnit;

    /**
     * Stores the arguments as given with no checks, so a null pattern or unit, or a zero or
     * negative delay, is kept unchanged.
     */
    public AutoAckFilterData(final String compNamePatt, final long delay, final TimeUnit tU) {
        this.componentNamePattern = compNamePatt;
        this.delay = delay;
        this.timeUnit = tU;
    }

    @Override
    public String toString() {
        return "AutoAckFD{ cpNamePatt=" + componentNamePattern + ", delay=" + this.delay + ", tU=" + this.timeUnit + '}';
    }
}
