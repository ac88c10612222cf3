package com.renvaza.common.utils.statistics;

/**
 * Collects the requests, answers and failures of a protocol, per agent address.
 */
public interface ProtocolStatisticsCollector<AgentAddressType> {

	void reset();

	void addRequest(AgentAddressType agentAddress);

	void addResponse(AgentAddressType agentAddress);

	void addError(AgentAddressType agentAddress);

	void addTimeout(AgentAddressType agentAddress);

	/** The time in ms an answer took. */
	void addResponseTime(AgentAddressType agentAddress, long responseTime);

	void addRetry(AgentAddressType agentAddress, int retry);
}
