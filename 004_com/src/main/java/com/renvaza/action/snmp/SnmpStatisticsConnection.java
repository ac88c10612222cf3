package com.renvaza.action.snmp;

import com.renvaza.common.utils.TransportAddress;
import com.renvaza.common.utils.statistics.ProtocolStatistics;
import com.renvaza.network.snmp.LoggableConnection;
import com.renvaza.network.snmp.Message;

/**
 * This class implements a {@link LoggableConnection.Control}-class which collects 
 * statistics information using a {@link ProtocolStatistics}.
 */
public class SnmpStatisticsConnection extends LoggableConnection.Control {

	///////////////////////////////////////////////////////////////////////////
	////////////////////////////// NON STATIC FEATURES  ///////////////////////
	///////////////////////////////////////////////////////////////////////////

	/** The statistics it self collected by this class */
	private final ProtocolStatistics<RequestKey> statistics = new ProtocolStatistics<RequestKey>("SNMP");

	/** Gets the statistics collected by this class */
	public ProtocolStatistics<RequestKey> getStatistics() {
		return this.statistics;
	}

	///////////////////////////////////////////////////////////////////////////
	/////////////////////////////  CALL BACK METHODS  /////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Adds a request to the statistics
	 */
	@Override
	public void doPerformRequest(Message msg, TransportAddress target, int trap,
			int timeout) {
		int version = msg.getVersion();
		this.statistics.addRequest(new RequestKey(target, version));
	}

	/**
	 * Adds an error in communication to the statistics
	 */
	@Override
	public void error(TransportAddress address, int version) {
		this.statistics.addError(new RequestKey(address, version));
	}
	
	/**
	 * Adds data of finished request with timeout to statistics
	 */
	@Override
	public void timeout(TransportAddress address, int version, int retries,
			long sentTime, long timeout) {
		RequestKey key = new RequestKey(address, version);
		// Counts retry indices 0 to retries-1. With retries 3 that is 0, 1, 2. The response case
		// below counts one index more.
		for (int i=0; i<retries; i++) {
			this.statistics.addRetry(key, i);
		}
		this.statistics.addTimeout(key);
	}

	/**
	 * Adds data of received request to statistics
	 */
	@Override
	public void response(TransportAddress address, int version, int retries,
			long responseTime, long receiveTime) {
		RequestKey key = new RequestKey(address, version);
		// Counts retry indices 0 to retries inclusive. With retries 2 that is 0, 1, 2.
		for (int i=0; i<retries+1; i++) {
			this.statistics.addRetry(key, i);
		}
		this.statistics.addResponse(key);
		this.statistics.addResponseTime(key, responseTime);
	}

	/**
	 * Key for the statistics, made of target address and SNMP version. Equality and hash both use
	 * the text "address:readable version". So two versions with the same readable text give equal
	 * keys. A null address makes toString, hashCode and equals throw NullPointerException.
	 */
	public static class RequestKey {
		
		public final TransportAddress address;
		public final int version;

		public RequestKey(TransportAddress address, int version) throws IllegalArgumentException {
			this.address = address;
			this.version = version;
		}

		@Override
		public String toString() {
			return address.toString()+":"+Message.getReadableVersion(version);
		}

		@Override
		public int hashCode() {
			// Built from the same text as equals, so equal keys always share a hash.
			return this.toString().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			// Exact class match, so a subclass instance never equals a RequestKey.
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			final RequestKey o = (RequestKey)obj;
			return this.toString().equals(o.toString());
		}
	}
}
