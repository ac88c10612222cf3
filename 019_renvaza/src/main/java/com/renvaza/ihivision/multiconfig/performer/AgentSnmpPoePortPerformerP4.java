package com.renvaza.ihivision.multiconfig.performer;

/**
 * Agent snmp performer for poe port config data variables using the hmPOE MIB.
 */
public class AgentSnmpPoePortPerformerP4 extends AgentSnmpPoePortPerformer {

    /**
     * Points the inherited power limit and maximum consumption lookups at hmPOE variables. The
     * allowed-class and shutdown names stay unchanged.
     */
    public AgentSnmpPoePortPerformerP4() {
        super.MIB_POWER_LIMIT = "hmPOEPortPowerLimit";
        super.MIB_MAX_OBSERVED = "hmPOEPortMaxConsumptionPower";
    }
}
