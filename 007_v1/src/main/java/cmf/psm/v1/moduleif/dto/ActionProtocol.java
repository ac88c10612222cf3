package cmf.psm.v1.moduleif.dto;

/**
 * The protocol an action handler uses; mapped by name to ActionProtocolMgmt.
 */
public enum ActionProtocol {
    Unknown, HiDiscovery, SNMP;
}
