/*
 * Performer whose table access goes through a SnmpTableValueHandlerHISCOMRowEditorState. Its
 * constructor connects that handler to the requester inherited from the superclass, which is built
 * before the constructor body runs.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerHISCOMRowEditorState;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;

public class AgentSnmpTableValuePerformerHISCOMRowEditorState extends AgentSnmpTableValuePerformer {

    AbstractTableValueHandler<SnmpTableImplDescription> handler = new SnmpTableValueHandlerHISCOMRowEditorState();

    public AgentSnmpTableValuePerformerHISCOMRowEditorState() {
        getHandler().setRequester(getRequester());
    }

    @Override
    protected final AbstractTableValueHandler<SnmpTableImplDescription> getHandler() {
        return handler;
    }

}
