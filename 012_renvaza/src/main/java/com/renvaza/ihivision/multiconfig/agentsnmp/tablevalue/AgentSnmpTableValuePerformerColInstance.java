/*
 * Performer whose table access goes through a SnmpTableValueHandlerColInstance. The constructor
 * wires that handler to the inherited requester, which already exists because superclass fields
 * are initialised first.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerColInstance;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;

public class AgentSnmpTableValuePerformerColInstance extends AgentSnmpTableValuePerformer {

    AbstractTableValueHandler<SnmpTableImplDescription> handler = new SnmpTableValueHandlerColInstance();

    public AgentSnmpTableValuePerformerColInstance() {
        getHandler().setRequester(getRequester());
    }

    @Override
    protected final AbstractTableValueHandler<SnmpTableImplDescription> getHandler() {
        return handler;
    }

}
