/*
 * Performer for the Hm2 user table, which combines Hm2UserConfigTableHandler with
 * Hm2UserConfigTableRequester. Its getRequester override makes the base class's setConfigObj give
 * the helper to this requester, not to the inherited default one.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableEntryCreator;

public class Hm2UserConfigTablePerformer extends AgentSnmpTableValuePerformer {

    private final SnmpTableEntryCreator handler = new Hm2UserConfigTableHandler();
    /**
     * Field initializers run before the constructor body, so getRequester already returns this
     * instance when the constructor wires the handler.
     */
    private final AgentSnmpTableValueRequester requester = new Hm2UserConfigTableRequester();

    public Hm2UserConfigTablePerformer() {
        getHandler().setRequester(getRequester());
    }

    @Override
    protected final SnmpTableEntryCreator getHandler() {
        return handler;
    }

    @Override
    protected final AgentSnmpTableValueRequester getRequester() {
        return requester;
    }
}
