/*
 * Turns ping callbacks into counters of a ProtocolStatistics named "ICMP", keyed by target
 * address. Callers read the counters through getStatistics.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.statistics.ProtocolStatistics;
import com.renvaza.network.icmp.PingStatisticsCollector;

import java.net.InetAddress;

public class IcmpStatistics implements PingStatisticsCollector {

	private ProtocolStatistics<InetAddress> icmpStatistics;
	
	public IcmpStatistics(){
		icmpStatistics = new ProtocolStatistics<>("ICMP");
	}
	
	public ProtocolStatistics<InetAddress> getStatistics() {
		return icmpStatistics;
	}

	@Override
	public void request(final InetAddress ipv4Address, final int ID, final long timestamp) {
		// Only the address is counted; ID and timestamp are ignored.
		icmpStatistics.addRequest(ipv4Address);
	}

	@Override
	public void timeout(final InetAddress ipv4Address, final int ID, final long timestamp, final long respTimestamp) {
		// ID is taken as the number of retries made before the outcome: ID 3 records retries 0, 1
		// and 2, and ID 0 records none.
		for (int i = 0; i < ID; i++) {
			icmpStatistics.addRetry(ipv4Address, i);
		}
		icmpStatistics.addTimeout(ipv4Address);
	}

	@Override
	public void response(final InetAddress ipv4Address, final int ID, final long responseTime, final long timestamp) {
		// Retries are counted the same way as in timeout, then one response and its round-trip
		// time are recorded.
		for (int i = 0; i < ID; i++) {
			icmpStatistics.addRetry(ipv4Address, i);
		}
		icmpStatistics.addResponse(ipv4Address);
		icmpStatistics.addResponseTime(ipv4Address,responseTime);
	}
		
	@Override
	public void sendError(final InetAddress ipv4Address) {
		icmpStatistics.addError(ipv4Address);	
	}

	public void setICMPMovingAverageSamplesNumber(final ApplicationProperty samplesNumber) {
		icmpStatistics.setMovingAverageSamplesNumber(samplesNumber);
	}
	
}
