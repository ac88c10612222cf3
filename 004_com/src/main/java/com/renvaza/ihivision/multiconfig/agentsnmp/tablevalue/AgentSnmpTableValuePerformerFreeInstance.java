/*
 * Table value performer that pairs the inherited requester with an SnmpFreeInstanceTableHandler,
 * which the constructor connects so all handler reads and writes go through that requester.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.model.descr.ImplDescription;
import com.renvaza.multiconfig.controller.configperformer.TableHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpFreeInstanceTableHandler;

public class AgentSnmpTableValuePerformerFreeInstance extends AgentSnmpTableValuePerformer {

    TableHandler<ImplDescription> handler = new SnmpFreeInstanceTableHandler();

    public AgentSnmpTableValuePerformerFreeInstance() {
        getHandler().setRequester(getRequester());
    }

    @Override
    protected final TableHandler<ImplDescription> getHandler() {
        return handler;
    }

}
