/*
 * Wires the user table handler to its requester. Field initializers create both before the
 * constructor body runs and links them, and the final getters keep subclasses from replacing them.
 */
package com.renvaza.ihivision.multiconfig.agentsnmp.tablevalue;

import com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableValueHandlerColInstance;

public class Hm2UserConfigTablePerformer extends AgentSnmpTableValuePerformer {
	
	private final SnmpTableValueHandlerColInstance handler = new Hm2UserConfigTableHandler();
	private final AgentSnmpTableValueRequester requester = new Hm2UserConfigTableRequester();
	
	public Hm2UserConfigTablePerformer() {
		getHandler().setRequester(getRequester());
	}
	
	@Override
	protected final SnmpTableValueHandlerColInstance getHandler() {
		return handler;
	}

	@Override
	protected final AgentSnmpTableValueRequester getRequester() {
		return requester;
	}
	
}
