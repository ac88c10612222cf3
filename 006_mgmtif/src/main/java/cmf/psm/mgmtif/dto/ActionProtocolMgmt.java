/*
 * Names the protocol an action uses; Unknown is the default in ActionRetValsIpParamsMgmt.
 */
package cmf.psm.mgmtif.dto;

public enum ActionProtocolMgmt {
    Unknown, HiDiscovery, SNMP;
}
