package com.renvaza.network.snmp;

import com.renvaza.common.utils.TransportAddress;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for {@link SNMPSyncConnection} implementations which logs the
 * requests and responses and reports them to the {@link Control}.
 */
@SuppressWarnings({ "unused","MismatchedQueryAndUpdateOfCollection","WeakerAccess"
})
public abstract class LoggableConnection implements SNMPSyncConnection {
	protected static final Logger LOGGER = Logger.getLogger("SNMP-CONNECTION");
	protected static final Logger MSG_LOGGER = Logger.getLogger(
			"com.renvaza.snmp.msglogger");
	protected static final int DATAGRAM_LENGTH = 8192;

	private static Control CONTROL = new Control();

	/**
	 * Sub-classes may be set via {@link LoggableConnection#setControl(Control)} to control
	 * SNMP communication.
	 */
	@SuppressWarnings({ "JavaDoc","EmptyMethod" })
	public static class Control {
		public Control() {}

		/**
		 * Called before the request is done.
		 *
		 * @param out      the request message
		 * @param address  the target address
		 * @param retries  the number of retries
		 * @param timeout  the timeout in milliseconds per retry
		 */
		public void doPerformRequest(Message out, TransportAddress address,
									 int retries, int timeout) {}

		/**
		 * Called when a request is timed out.
		 * @param address    the address where the request was done
		 * @param version    the SMNP request version
		 * @param retries    the number of done retries
		 * @param timeout    the timeout per done retry in milliseconds
		 * @param totalTime  the total time in milliseconds spent to wait for
		 * the response
		 */
		public void timeout(TransportAddress address, int version, int retries,
							long timeout, long totalTime) {}

		/**
		 * Called when a response is received.
		 *
		 * @param addr       the address where the request was successful
		 * @param version    the SNMP response version
		 * @param retries    the number of done retries
		 * @param timeout    the time in milliseconds spent for the response
		 * @param totalTime  the total time in milliseconds spent for the
		 * response
		 */
		public void response(TransportAddress addr, int version, int retries,
							 long timeout, long totalTime) {}

		/**
		 * Called when a transport error occured.
		 *
		 * @param addr  the address where the request was done
		 * @param version the SMNP request version
		 */
		public void error(TransportAddress addr, int version) {}
	}

	/**
	 * Sets the control of the {@code SNMPSyncConnection}.
	 *
	 * @param c
	 *        control
	 */
	public static void setControl(Control c){
		CONTROL = c;
	}

	/**
	 * Gets the control of the {@code SNMPSyncConnection}.
	 *
	 * @return the {@code Control}
	 */
	protected static Control getControl(){
		return CONTROL;
	}

	@Override
	public final Message performRequest(Message out, TransportAddress address,
			int retries, int timeout) throws SnmpException, InterruptedException {
		long start = System.currentTimeMillis();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(out.toString());
		}

		CONTROL.doPerformRequest(out, address, retries, timeout);
		Message msg = performRequestIntern(out, address, retries, timeout);

		long end = System.currentTimeMillis() ;
		if (msg == null) {
			CONTROL.timeout(address, out.getVersion(), 1,
							timeout, end - start);
		} else {
			CONTROL.response(address, msg.getVersion(), 1,
							 end - start, end - start);
		}

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, "received Message: {0}",
					   msg == null ? "NULL" : msg.toString());
		}
		return msg;
	}

	protected final void logSNMPPacket(byte[] packetData, int length) {

		if (MSG_LOGGER.isLoggable(Level.FINE)) {
			try {
				MSG_LOGGER.fine(new String(packetData, 0, length,
										   "ISO-8859-1"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public MIBMessage performRequest(MIBMessage outMsg)
			throws IOException {
		throw new UnsupportedOperationException("MIBMessage request is not " +
												"supported.");
	}

	@Override
	public final List<Message> performMulticastRequest(Message out,
			TransportAddress address, int retries, int timeout, int limit) throws
			SnmpException, InterruptedException, UnsupportedOperationException {
		LOGGER.fine(out.toString());
		List<Message> messages = performMulticastRequestIntern(out, address,
				retries, timeout, limit);
		LOGGER.fine(messages == null ? "NULL" : messages.toString());
		return messages;
	}

	public abstract Message performRequestIntern(Message out,
			TransportAddress address, int retries, int timeout) throws
			SnmpException, InterruptedException;

	@SuppressWarnings("WeakerAccess")
	public List<Message> performMulticastRequestIntern(Message out,
			TransportAddress address, int retries, int timeout, int limit) throws
			SnmpException, InterruptedException, UnsupportedOperationException {
		throw new UnsupportedOperationException("Multicast is not supported.");
	}
}
