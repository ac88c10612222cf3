/*
 * Table value performer that pairs the inherited requester with an SnmpTableEntryCreator handler,
 * which the constructor connects so all handler reads and writes go through that requester.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.model.descr.ImplDescription;
import com.renvaza.multiconfig.controller.configperformer.TableHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableEntryCreator;

public class AgentSnmpTableValuePerformerColInstance extends AgentSnmpTableValuePerformer {

    TableHandler<ImplDescription> handler = new SnmpTableEntryCreator();

    public AgentSnmpTableValuePerformerColInstance() {
        getHandler().setRequester(getRequester());
    }

    @Override
    protected final TableHandler<ImplDescription> getHandler() {
        return handler;
    }
}
