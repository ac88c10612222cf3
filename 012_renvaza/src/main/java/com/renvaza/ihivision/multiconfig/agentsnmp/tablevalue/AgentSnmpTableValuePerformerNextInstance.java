/*
 * Performer whose table access goes through a SnmpTableValueHandlerNextInstance. The constructor
 * connects that handler to the requester inherited from the superclass, which is created before
 * the constructor body runs.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerNextInstance;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;

public class AgentSnmpTableValuePerformerNextInstance extends AgentSnmpTableValuePerformer {

    AbstractTableValueHandler<SnmpTableImplDescription> handler = new SnmpTableValueHandlerNextInstance();

    public AgentSnmpTableValuePerformerNextInstance() {
        getHandler().setRequester(getRequester());
    }

    @Override
    protected final AbstractTableValueHandler<SnmpTableImplDescription> getHandler() {
        return handler;
    }

}
