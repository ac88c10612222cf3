package com.renvaza.ihivision.multiconfig.performer;

/**
 * Agent snmp performer for poe port config data variables using the hm2PoeMgmt MIB.
 */
public class AgentSnmpPoePortPerformerP5 extends AgentSnmpPoePortPerformer {

    /**
     * Points the inherited power limit and maximum consumption lookups at hm2PoeMgmt variables.
     */
    public AgentSnmpPoePortPerformerP5() {
        super.MIB_POWER_LIMIT = "hm2PoeMgmtPortPowerLimit";
        super.MIB_MAX_OBSERVED = "hm2PoeMgmtPortMaxConsumptionPower";
    }
}
