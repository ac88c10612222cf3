/*
 * Queries one device over EtherNet/IP for its identity. ethernetIpGetAllParams opens a TCP
 * transport to the EtherNet/IP port of ipAddr, sends a ListIdentity request and copies the reply
 * into an EthernetIpData. The reachability and access checks only test whether that query yields a
 * result. A class-wide switch read from a system property makes every query return null at once.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.network.cip.encoding.CIPParseException;
import com.renvaza.network.cip.entities.ListIdentity;
import com.renvaza.network.cip.transport.EthernetIPTransportTCP;
import com.renvaza.network.ethernetIP.EthernetIPConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.logging.Logger;

/***
 * Class to represent, and communicate with a managed device, listening to the EtherNet/IP protocol
 */
public class EthernetIpAgent {
    private static final Logger LOGGER = LogHelper.getMyLogger(EthernetIpAgent.class);
	private String ipAddr = "";
	/**
	 * Read once when the class loads, so changing the property later has no effect on running
	 * agents.
	 */
	private static final boolean ETHERNET_IP_ENABLED = SystemPropertyHelper.getSystemProperty("ihv.protocols.ethernetip",  "false", Boolean.valueOf(false), Boolean.valueOf(true)).booleanValue();
	
	public EthernetIpAgent(final String ipAddr){
		this.ipAddr = ipAddr;
	}
	
	public boolean ethernetIpReachable() {
		return ethernetIpGetAllParams() != null;
	}
	
	/**
	 * Runs a full identity request on each call and returns 1 if it succeeds, otherwise -1,
	 * including when the protocol is switched off.
	 */
	public int ethernetIpAccess() {
		return ethernetIpGetAllParams() != null ? 1 : -1;
	}
	
    /**
	 * Retrieve characteristic informations which are used to uniquely identify a managed device.
	 * @return a <code>EthernetIpData</code>
	 */
	public EthernetIpData ethernetIpGetAllParams() {
		if(!ETHERNET_IP_ENABLED) {
			return null;
		}
		
		// Each call builds a new transport and connection, with nothing cached between calls.
		// Timeout, I/O and parse failures all fall through to the null return below and are logged
		// only at FINE level.
		try {
			InetSocketAddress inetSocketAddress = new InetSocketAddress(this.ipAddr, EthernetIPConnection.ETHERNETIP_PORT_NUMBER);
			EthernetIPTransportTCP deviceConnection = new EthernetIPTransportTCP(inetSocketAddress);
			EthernetIPConnection ethernetIpConnection = new EthernetIPConnection(deviceConnection, 2000, 2000);
			ListIdentity listIdentity =  ethernetIpConnection.requestListIdentity();
	
			return new EthernetIpData(listIdentity.getSocketAddress().toString(), listIdentity.getVendorId(), listIdentity.getDeviceType(), listIdentity.getProductCode(), listIdentity.getRevisionString(),
					  listIdentity.getStatus(), listIdentity.getSerialNumber(), listIdentity.getProductName(), listIdentity.getState());
		}catch(SocketTimeoutException ste) {
		    // SocketTimeoutException must be caught before IOException because it is a subclass of
		    // it; the reverse order would not compile.
		    LOGGER.fine("No response, agent: " + this.ipAddr);
		}catch(IOException ioe) {
            LOGGER.fine("I/O Error, agent: " + this.ipAddr);
		}catch(CIPParseException cpe) {
            LOGGER.fine("Parse Error, agent: " + this.ipAddr);
		}
		
		return null;
	}


	public String getIpAddr() {
		return ipAddr;
	}


	public void setIpAddr(final String ipAddr) {
		this.ipAddr = ipAddr;
	}
	
}
