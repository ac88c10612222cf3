/*
 * Concrete agent SNMP table performer that uses an SnmpTableValueHandlerColInstance and connects
 * it to the requester created by the base class.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerColInstance;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;

public class AgentSnmpTableValuePerformerColInstance extends AgentSnmpTableValuePerformer {
	/**
	 * Field initializers run after super() returns, so the handler exists when the constructor
	 * wires the requester into it; the raw cast is unchecked.
	 */
	AbstractTableValueHandler<SnmpTableImplDescription> handler = (AbstractTableValueHandler) new SnmpTableValueHandlerColInstance();

	public AgentSnmpTableValuePerformerColInstance() {
		super();
		getHandler().setRequester(getRequester());
	}
	
	@Override
	final protected AbstractTableValueHandler<SnmpTableImplDescription> getHandler() { return handler; }	
}
