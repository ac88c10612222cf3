/*
 * Table value performer that pairs the inherited requester with an SnmpNextInstanceTableHandler,
 * which the constructor connects so all handler reads and writes go through that requester.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.model.descr.ImplDescription;
import com.renvaza.multiconfig.controller.configperformer.TableHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpNextInstanceTableHandler;

public class AgentSnmpTableValuePerformerNextInstance extends AgentSnmpTableValuePerformer {

    TableHandler<ImplDescription> handler = new SnmpNextInstanceTableHandler();

    public AgentSnmpTableValuePerformerNextInstance() {
        getHandler().setRequester(getRequester());
    }

    @Override
    protected final TableHandler<ImplDescription> getHandler() {
        return handler;
    }

}
