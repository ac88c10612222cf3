package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TransportAddress;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * Used to manage a SNMPv3 engine.
 * Contained functionalities are:
 * <ul>
 *  <li>discover agentEngine</li>
 *  <li>manage time window</li>
 * </ul>
 */
public class V3Engine {
  private static final Logger LOGGER = Logger.getLogger("com.renvaza.snmp");
/**
   * Unsuported security levels.
   */
  public static final Oid OID_UNSUPPORTED_SEC_LEVELS = new Oid("1.3.6.1.6.3.15.1.1.1.0");
  /**
   * Not in Timewindows, retry must be perfomerd.
   */
  public static final Oid OID_NOT_IN_TIME_WINDOWS = new Oid("1.3.6.1.6.3.15.1.1.2.0");
  /**
   * Unknown user name.
   */
  public static final Oid OID_UNKNOWN_USER_NAMES = new Oid("1.3.6.1.6.3.15.1.1.3.0");
  /**
   * Unknown Engine-ID.
   */
  public static final Oid OID_UNKNOWN_ENGINE_IDS = new Oid("1.3.6.1.6.3.15.1.1.4.0");
  /**
   * Wrong digest.
   */
  public static final Oid OID_WRONG_DIGESTS = new Oid("1.3.6.1.6.3.15.1.1.5.0");
  /**
   * Decryption error.
   */
  public static final Oid OID_DECRYPTION_ERRORS = new Oid("1.3.6.1.6.3.15.1.1.6.0");

  /**
   * Engine boots value of 2^31-1 is treated as always outside the time window.
   */
  private static final int MAX_VALUE = Integer.MAX_VALUE;

  /**
   * contextEngineID stays null until a handshake succeeds; that null is the only signal that
   * discovery is still needed.
   */
  private final SNMPSyncConnection snmpConnection;
  private OctetString contextEngineID;
  private OctetString msgAuthorativeEngineID;
  private int engineTime, engineBoots;
  /**
   * -1 means no request has been made yet.
   */
  private long lastAccess = -1;
  private int timeout, retries;
  private final TransportAddress address;

  /**
   * Constructs a new empty Engine that must be requested.
   * @param common connection used to send the requests
   * @param address address of the agent
   * @param retries how often the request is repeated on timeout
   * @param timeout timeout for the requests
   */
  public V3Engine(final SNMPSyncConnection common, final TransportAddress address, int retries, int timeout) {

    snmpConnection = common;
    this.address = address;

    setRetries(retries);
    setTimeout(timeout);
  }

  /**
   * Get the contexEngineID of agentEngine.
   * @return contextEngineID
   */
  public OctetString getContextEngineID() {
    return contextEngineID;
  }

  /**
   * Sets the number of retries.
   */
  public void setRetries(final int retries) {
    this.retries = retries;
  }

  /**
   * Sets the timout for snmp requests.
   */
  public void setTimeout(final int timeout) {
    this.timeout = timeout;
  }

	/**
	 * Performs an unauthenticated query to discover the engineIDs from remote entity
	 * @return true if the engineID is already known or was succesfully discovered, false in other case
	 * @throws SnmpException 
	 * @throws InterruptedException 
	 */
	private boolean performHandshake() throws SnmpException, InterruptedException
	{
		LOGGER.finer("entering");

		boolean ok = true;

		//make handshake only if the engineID is not present
		if (isEngineIDEmpty())
		{
			//create an unauthenticated Get-Request
			final MessageV3 msg = new MessageV3(new NonTrapPDU(160));

			final MessageV3 response = (MessageV3) snmpConnection.performRequest(msg, address, retries, timeout);
			// A null response leaves contextEngineID null, so the next request repeats the
			// handshake.
			if(response==null)
				LOGGER.fine("No Report-Message received");
			else
			{
				contextEngineID          = response.getContextEngineID();
				msgAuthorativeEngineID   = response.getUSM().getMsgAuthoritativeEngineID();
				engineTime                   = response.getUSM().getMsgAuthoritativeEngineTime();
				engineBoots                  = response.getUSM().getMsgAuthoritativeEngineBoots();

				LOGGER.finest("ContextEngineID: " + contextEngineID + ", AuthorativeEngineID: " + msgAuthorativeEngineID);
			}

			ok = (response != null);
		}
		return ok;
	}

	/**
	 * Check whether the EngineID is known.
	 * @return <code>true</code> if the EngineID is not present, <code>false</code> in other case
	 */
	private boolean isEngineIDEmpty()
	{
		return (contextEngineID == null);
	}

	/**
	 * Sends the given message with retries on an exceeded time window enabled.
	 * If response from remote entity is a report signalling an exceeding of the timewindow
	 * a new request is made with actual information.
	 * Performs the necessary handshake to obtain the required variables (e.g. <code>engineID</code>,
	 * <code>engineBoots</code>).
	 * @see #requestResponsePDU
	 * @return Response to the request
	 * @throws SnmpException throws an Exception if an error occurs
	 * @throws InterruptedException throws an Exception if an error occurs
	 */
	public synchronized MessageV3 request (MessageV3 msg) throws SnmpException, InterruptedException
	{
	 // Same as request(msg, true), so one retry on a time-window problem is allowed.
	 return request(msg, true);
	}

	/**
	 * Adds the Security Parameter to the data packet (wrt. agentEngine)
	 *
	 * @param outgoingPacket
	 */
	private void setSecurityParameter(MessageV3 outgoingPacket)
	{
		// Copies the cached discovery values. Before a successful handshake these are null and 0.
		outgoingPacket.setContextEngineID(contextEngineID);
		outgoingPacket.getUSM().setMsgAuthoritativeEngineID(msgAuthorativeEngineID);
		outgoingPacket.getUSM().setMsgAuthoritativeEngineTime(engineTime);
		outgoingPacket.getUSM().setMsgAuthoritativeEngineBoots(engineBoots);
	}

	/**
	 * Update local engine time
	 */
	private void updateEngineTime()
	{
		// On the first call lastAccess is set to now, so the time advances by 0.
		if(lastAccess == -1)
			lastAccess = System.currentTimeMillis();

		long tmp = System.currentTimeMillis();

		// Only whole seconds are added, and lastAccess moves to now, so fractions are lost.
		// Example: 2700 ms apart adds 2 and drops 0.7 s.
		engineTime += (tmp - lastAccess) / 1000;
		lastAccess = tmp;
	}

	/**
	 * Performs the necessary handshake to obtain the required variables (e.g. <code>engineID</code>),
	 * and performs the necessary steps to sending actual data
	 *
	 * @param msg
	 * @param retry True if a retry may be performed, false otherwise
	 * @return Response to the request
	 * @throws SnmpException throws an Exception if an error occurs
	 * @throws InterruptedException throws an Exception if an error occurs
	 */
	public synchronized MessageV3 request (MessageV3 msg, boolean retry) throws SnmpException, InterruptedException
	{
		MessageV3 response = null;

		LOGGER.finer("entry");

		// Local time is advanced before the handshake and before the security parameters are
		// copied into msg.
		updateEngineTime();

		if (this.performHandshake())
		{
			setSecurityParameter(msg);
			// Order: a report is handled first, then the time window is checked, then the cached
			// boots and time are moved forward.
			response = (MessageV3)snmpConnection.performRequest(msg, address, retries, timeout);

			if (response != null)
				response = checkReceiveMessage(response, msg, retry);

			if (response != null)
				response = checkTimeWindow(response, msg, retry);

			if (response != null)
				updateEngineBootsAndTime(response.getUSM().getMsgAuthoritativeEngineBoots(),
																	 response.getUSM().getMsgAuthoritativeEngineTime());
		}

		LOGGER.finer("return");
		return response;
	}

	/**
	 * Sends the given message once more with the current security parameters
	 * and expects a Response-PDU.
	 *
	 * @param msg
	 * @return Response to the request
	 * @throws SnmpException throws an Exception if an error occurs
	 * @throws InterruptedException throws an Exception if an error occurs
	 */
	private synchronized MessageV3 requestResponsePDU (MessageV3 msg) throws SnmpException, InterruptedException
	{
		MessageV3 response = null;

		LOGGER.finer("entry");

		this.setSecurityParameter(msg);
		response = (MessageV3)snmpConnection.performRequest(msg, address, retries, timeout);
		if (response != null)
		{
			// Anything but type 162 is rejected. A second report after the single retry ends the
			// request rather than starting another retry.
			if(response.getNonTrapPDU().getType() != 162)
				throw (new SnmpException("Received Report-PDU instead of Data-PDU", SnmpException.ERR_WRONG_PDU_RECEIVED));

			// This retry path has no further retry, so an out-of-window reply throws.
			checkTimeWindow(response);

			updateEngineBootsAndTime(response.getUSM().getMsgAuthoritativeEngineBoots(),
																 response.getUSM().getMsgAuthoritativeEngineTime());
		}

		LOGGER.finer("return");
		return response;
	}

	/**
	 * Handle an obtained response from authorative engine (agentEngine)
	 *
	 * <b>Note:</b><br>
	 * <code>The messages with ReportPDU signalled tha the timewindow
	 * enforced by the remote entity was already exceeded.</code>
	 *
	 * @param response
	 * @param msg
	 * @param retry
	 * @return
	 * @throws SnmpException
	 * @throws InterruptedException
	 */
	private MessageV3 checkReceiveMessage (MessageV3 response, MessageV3 msg, boolean retry) throws SnmpException, InterruptedException
	{
		// Type 168 is treated as a report, and only the first varbind's OID decides the outcome.
		// Only the not-in-time-window OID with retry allowed gets past checkErrorOid; it leads to
		// exactly one resend.
		if (response.getNonTrapPDU().getType() == 168)
		{
			final Vector varbinds = response.getPDU().getVarBindList();

			if  (varbinds.size() <= 0)
				throw (new SnmpException("Report-PDU with unknown Format received"));

			checkErrorOid(((VarBind)(varbinds.elementAt(0))).getOid(), retry);

			// This is logged before the fields are overwritten, so it shows the old boots and
			// time.
			LOGGER.fine("outside timewindow from agent, perform retry with engineBoots: " + engineBoots + ", EngineTime: " + engineTime);

			//update engine boots and time
			this.engineBoots = response.getUSM().getMsgAuthoritativeEngineBoots();
			this.engineTime      = response.getUSM().getMsgAuthoritativeEngineTime();

			//perform the retry
			response = requestResponsePDU(msg);
		}

		return response;
	}

	private MessageV3 checkTimeWindow (MessageV3 response, MessageV3 msg, boolean retry) throws SnmpException, InterruptedException
	{
		final int receivedEngineTime = response.getUSM().getMsgAuthoritativeEngineTime();
		final int receivedEngineBoots = response.getUSM().getMsgAuthoritativeEngineBoots();

		//check if received data are within time window
		if (isOutsideTimeWindow(receivedEngineBoots, receivedEngineTime))
		{
			// With retry disabled, an out-of-window reply fails with code 31 instead of being
			// resent.
			if(!retry)
			{
				throw (new SnmpException(
						"outside timewindow from management"
					+ "\nReceivedEngineBoots: " + receivedEngineBoots   + ", EngineBoots: " + engineBoots
					+ "\nReceivedEngineTime: "  + receivedEngineTime + ", EngineTime: "  + engineTime,
					31));
			}

			//update engine boots and time
			this.engineBoots = receivedEngineBoots;
			// The received values are adopted even if they are older than the cached ones, then
			// the message is resent once.
			this.engineTime      = receivedEngineTime;

			LOGGER.fine("outside timewindow from management, perform retry with engineBoots: " + engineBoots + ", EngineTime: " + engineTime);

			//perform the retry
			response = requestResponsePDU(msg);
		}

		return response;
	}


    /**
     * Check whether the timewindow of an incoming packet is valid
     * @param receivedEngineBoots
     * @param receivedEngineTime
     * @return <code>true</code> if the packet is outside the timewindow
     */
    private boolean isOutsideTimeWindow(final int receivedEngineBoots, final int receivedEngineTime)
    {
            // Outside when the cached boots equal MAX_VALUE, when the received boots are lower, or
            // when the boots match and the received time is more than 150 s behind. Example:
            // cached time 1000 rejects 849 and accepts 850. A received time ahead of the cached
            // time is never outside.
            return (engineBoots == MAX_VALUE)
                            || (receivedEngineBoots < engineBoots)
                            || ((receivedEngineBoots ==  engineBoots)
                            && (receivedEngineTime < engineTime - 150));
    }

    /**
     * The variant without retry: an out-of-window response always throws.
     */
    private void checkTimeWindow(MessageV3 response) throws SnmpException {
		final int receivedEngineTime = response.getUSM().getMsgAuthoritativeEngineTime();
		final int receivedEngineBoots = response.getUSM().getMsgAuthoritativeEngineBoots();

		//check if received data are within time window
		if (isOutsideTimeWindow(receivedEngineBoots, receivedEngineTime))
		{
			throw (new SnmpException(
					"outside timewindow from management"
				+ "\nReceivedEngineBoots: " + receivedEngineBoots   + ", EngineBoots: " + engineBoots
				+ "\nReceivedEngineTime: "  + receivedEngineTime + ", EngineTime: "  + engineTime,
				31));
		}
    }

	/**
	 * Handle a received error-indication from a remote entity
	 *
	 * @param oid
	 * @param retryPossible
	 * @throws SnmpException
	 */
	private void checkErrorOid(final Oid oid, boolean retryPossible) throws SnmpException {
		// Returns normally only for the not-in-time-window OID when a retry is allowed; every
		// other case throws with its own code.
		if (oid.equals(OID_NOT_IN_TIME_WINDOWS)) {
			if(!retryPossible) {
				throw (new SnmpException("outside timewindow from agent", SnmpException.ERR_OUTSIDE_TIMEWINDOW));
			}
			//a retry will be performed fo the given OID
		}
		else if (oid.equals(OID_UNSUPPORTED_SEC_LEVELS)) {
			throw (new SnmpException("unsupported Security level", SnmpException.ERR_UNSUPPORTED_SEC_LEVEL));
		} else if (oid.equals(OID_UNKNOWN_USER_NAMES)) {
			throw (new SnmpException("unknown user name", SnmpException.ERR_UNKNOWN_USER_NAME));
		} else if (oid.equals(OID_UNKNOWN_ENGINE_IDS)) {
			throw (new SnmpException("unknown engine id", SnmpException.ERR_UNKNOWN_ENGINE_ID));
		} else if (oid.equals(OID_WRONG_DIGESTS)) {
			throw (new SnmpException("wrong digests", SnmpException.ERR_WRONG_DIGESTS));
		} else if (oid.equals(OID_DECRYPTION_ERRORS)) {
			throw (new SnmpException("decryption error", SnmpException.ERR_WRONG_DECRYPTION));
		} else {
			//should never occur
			throw (new SnmpException("undefined errorcode:" + oid, SnmpException.ERR_UNDEFINED));
		}
	}

	/**
	 * Update the local copy of EngineTime and EngineBoots.
	 *
	 * @param receivedEngineBoots
	 * @param receivedEngineTime
	 */
	private void updateEngineBootsAndTime(final int receivedEngineBoots, final int receivedEngineTime)
	{
		// Moves only forward: higher boots, or the same boots with a later time. Example: cached
		// (3, 500) ignores (3, 400) and adopts (4, 10).
		if (receivedEngineBoots > engineBoots
			|| (receivedEngineBoots == this.engineBoots && receivedEngineTime > this.engineTime))
		{
			this.engineBoots = receivedEngineBoots;
			this.engineTime   = receivedEngineTime;
		}
	}
}
