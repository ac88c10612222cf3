/*
 * Concrete agent SNMP table performer that uses an SnmpTableValueHandlerFreeInstance and connects
 * it to the requester created by the base class.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerFreeInstance;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;

public class AgentSnmpTableValuePerformerFreeInstance extends AgentSnmpTableValuePerformer {
	/**
	 * Initialized after super() returns and before the constructor body, so the handler is ready
	 * for setRequester; the raw cast is unchecked.
	 */
	AbstractTableValueHandler<SnmpTableImplDescription> handler = (AbstractTableValueHandler) new SnmpTableValueHandlerFreeInstance();
	public AgentSnmpTableValuePerformerFreeInstance() {
		super();
		getHandler().setRequester(getRequester());
	}
	@Override
	final protected AbstractTableValueHandler<SnmpTableImplDescription> getHandler() { return handler; }	
}
