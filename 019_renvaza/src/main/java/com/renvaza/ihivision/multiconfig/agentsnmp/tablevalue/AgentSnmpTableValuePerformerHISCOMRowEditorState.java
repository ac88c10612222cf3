/*
 * Concrete agent SNMP table performer that uses an SnmpTableValueHandlerHISCOMRowEditorState and
 * connects it to the requester created by the base class.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.AbstractTableValueHandler;
import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerHISCOMRowEditorState;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;

public class AgentSnmpTableValuePerformerHISCOMRowEditorState extends AgentSnmpTableValuePerformer {
	/**
	 * Initialized after super() returns and before the constructor body, so the handler is ready
	 * for setRequester; the raw cast is unchecked.
	 */
	AbstractTableValueHandler<SnmpTableImplDescription> handler = (AbstractTableValueHandler) new SnmpTableValueHandlerHISCOMRowEditorState();
	
	public AgentSnmpTableValuePerformerHISCOMRowEditorState() {
		super();
		getHandler().setRequester(getRequester());
	}
	
	/**
	 * Final, so no subclass can swap out the handler that received the requester.
	 */
	@Override
	final protected AbstractTableValueHandler<SnmpTableImplDescription> getHandler() { return handler; }	
}
