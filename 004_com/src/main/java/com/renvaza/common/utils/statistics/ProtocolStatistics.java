package com.renvaza.common.utils.statistics;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The protocol statistics object can be used to collect statistics of a
 * specific protocol. The statistics take place for each agent. The protocol
 * name is just for information.
 * 
 * There will be maintained a list of statistics for every agent address.
 * AgentAddresses will be added dynamically during execution. Theoretically
 * unlimited elements can be stored.
 * 
 */
public class ProtocolStatistics<AgentAddressType> implements ProtocolStatisticsCollector<AgentAddressType> {
	/**
	 * Only informational; never used in the statistics.
	 */
	private final String protocolName;
	/**
	 * Synchronized map plus synchronized methods; a caller iterating the map from getStatistics
	 * must hold the map's lock.
	 */
	private final Map<AgentAddressType, AgentProtocolStatistics> statistics = Collections
			.synchronizedMap(new HashMap<AgentAddressType, AgentProtocolStatistics>());
	private ApplicationProperty movingAverageSamplesNumber;

	public Map<AgentAddressType, AgentProtocolStatistics> getStatistics() {
		return this.statistics;
	}

	public ProtocolStatistics(String protocolName) {
		this.protocolName = protocolName;
	}

	public String getProtocolName() {
		return this.protocolName;
	}

	@Override
	public synchronized void reset() {
		this.statistics.clear();
	}

	@Override
	public synchronized void addRequest(AgentAddressType agentAddress) {
		// Only addRequest creates an agent entry; the other add methods drop events for addresses
		// not yet seen, including after reset.
		getStatistics(agentAddress).addRequest(); // ensures that address exists
	}

	@Override
	public synchronized void addError(AgentAddressType agentAddress) {
		// Unknown address: the event is silently ignored.
		AgentProtocolStatistics statistics = this.statistics.get(agentAddress);
		if (statistics != null) {
			statistics.addError();
		}
	}

	@Override
	public synchronized void addTimeout(AgentAddressType agentAddress) {
		AgentProtocolStatistics statistics = this.statistics.get(agentAddress);
		if (statistics != null) {
			statistics.addTimeout();
		}
	}

	@Override
	public synchronized void addResponse(AgentAddressType agentAddress) {
		AgentProtocolStatistics statistics = this.statistics.get(agentAddress);
		if (statistics != null) {
			statistics.addResponse();
		}
	}

	@Override
	public synchronized void addResponseTime(AgentAddressType agentAddress, long responseTime) {
		AgentProtocolStatistics statistics = this.statistics.get(agentAddress);
		if (statistics != null) {
			statistics.addResponseTime(responseTime);
		}
	}

	@Override
	public synchronized void addRetry(AgentAddressType agentAddress, int retry) {
		AgentProtocolStatistics statistics = this.statistics.get(agentAddress);
		if (statistics != null) {
			statistics.addRetry(retry);
		}
	}

	private synchronized AgentProtocolStatistics getStatistics(AgentAddressType agentAddress) {
		AgentProtocolStatistics statistics = this.statistics.get(agentAddress);
		if (statistics == null) {
			statistics = new AgentProtocolStatistics();
			// New entries take the property current at creation; a later
			// setMovingAverageSamplesNumber only affects agents added afterwards.
			statistics.setMovingAverageSamplesNumber(this.movingAverageSamplesNumber);
			this.statistics.put(agentAddress, statistics);
		}
		return statistics;
	}
	
	public void setMovingAverageSamplesNumber(ApplicationProperty property) {
		this.movingAverageSamplesNumber = property;
	}
}
