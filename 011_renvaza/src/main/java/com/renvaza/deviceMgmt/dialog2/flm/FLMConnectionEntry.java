package com.renvaza.deviceMgmt.dialog2.flm;

import com.renvaza.common.utils.Gauge;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds one connection request: timestamp, source and destination address, port string, ingress
 * and egress interface numbers and protocol. Fields may be set one by one through the default
 * constructor and setters.
 */
class FLMConnectionEntry {

    /**
     * Kept as the Gauge it was given and not converted, so asList passes the same object on.
     */
    private Gauge timestamp;

    /** The source of the connections request. */
    private InetAddress srcIp;
    /** The destination of the connections request. */
    private InetAddress dstIp;
    /** The application of the connections request. */
    private String dstPort;
    /** Indicates the ingress interface number of the connections request. */
    private int inInterface;
    /** Indicates the egress interface number of the connections request. */
    private int outInterface;
    /** Indicates the protocol used for the connections request. */
    private int protocol;

    /**
	 * Default constructor.
	 */
    public FLMConnectionEntry() {

    }

    /**
	 * Creates a connections entry.
	 * 
	 * @param time
	 *            the timestamp at which the event happened.
	 * @param srcIp
	 *            the source of the connections request.
	 * @param dstIp
	 *            the destination of the connections request.
	 * @param dstPort
	 *            the application of the connections request.
	 * @param inInterface
	 *            Indicates the ingress interface number of the connections
	 *            request.
	 * @param outInterface
	 *            the egress interface number of the connections request.
	 * @param protocol
	 *            Indicates the protocol used for the connections request.
	 */
    FLMConnectionEntry(final Gauge time, final InetAddress srcIp,
            final InetAddress dstIp, final String dstPort,
            final int inInterface, final int outInterface, final int protocol) {
        // References and numbers are stored as given, with no checks, so null addresses, a null
        // port or a null timestamp are accepted and later show up as null list elements.
        super();
        this.timestamp = time;
        this.srcIp = srcIp;
        this.dstIp = dstIp;
        this.dstPort = dstPort;
        this.inInterface = inInterface;
        this.outInterface = outInterface;
        this.protocol = protocol;
    }

    /**
	 * Converts a connections entry object into an array list object.
	 * 
	 * @return Connections entry as array list object.
	 */
    List<Object> asList() {

        // The element order is fixed: timestamp, source, destination, port, ingress, egress,
        // protocol. Callers that read by index rely on it. The ints are autoboxed to Integer,
        // which is Serializable and so fits the array type. Copying into a new ArrayList gives a
        // list that can grow, whereas Arrays.asList alone is fixed-size.
        return new ArrayList<Object>(Arrays.asList(new Serializable[]{getTimestamp(), getSrcIp(),
                getDstIp(), getDstPort(), getInInterface(), getOutInterface(),
                getProtocol()}));
    }

    /**
	 * Gets the source of the connections request.
	 * 
	 * @return returns the srcIp.
	 */
    InetAddress getSrcIp() {
        return srcIp;
    }

    /**
	 * Sets the source of the connections request.
	 * 
	 * @param srcIp
	 *            the srcIp to set
	 */
    void setSrcIp(final InetAddress srcIp) {
        this.srcIp = srcIp;
    }

    /**
	 * Gets the destination of the connections request.
	 * 
	 * @return returns the dstIp.
	 */
    InetAddress getDstIp() {
        return dstIp;
    }

    /**
	 * Sets the destination of the connections request.
	 * 
	 * @param dstIp
	 *            the dstIp to set
	 */
    void setDstIp(final InetAddress dstIp) {
        this.dstIp = dstIp;
    }

    /**
	 * Gets the application of the connections request.
	 * 
	 * @return returns the dstPort.
	 */
    String getDstPort() {
        return dstPort;
    }

    /**
	 * Sets the application of the connections request.
	 * 
	 * @param dstPort
	 *            the dstPort to set
	 */
    void setDstPort(final String dstPort) {
        this.dstPort = dstPort;
    }

    /**
	 * Gets the ingress interface number of the connections request.
	 * 
	 * @return returns the inInterface.
	 */
    public int getInInterface() {
        return inInterface;
    }

    /**
	 * Sets the ingress interface number of the connections request.
	 * 
	 * @param inInterface
	 *            the inInterface to set
	 */
    public void setInInterface(final int inInterface) {
        this.inInterface = inInterface;
    }

    /**
	 * Gets the egress interface number of the connections request.
	 * 
	 * @return returns the outInterface.
	 */
    public int getOutInterface() {
        return outInterface;
    }

    /**
	 * Sets the egress interface number of the connections request.
	 * 
	 * @param outInterface
	 *            the outInterface to set
	 */
    public void setOutInterface(final int outInterface) {
        this.outInterface = outInterface;
    }

    /**
	 * Gets the Indicates the protocol used for the connections request.
	 * 
	 * @return returns the protocol.
	 */
    public int getProtocol() {
        return protocol;
    }

    /**
	 * Sets the Indicates the protocol used for the connections request.
	 * 
	 * @param protocol
	 *            the protocol to set
	 */
    public void setProtocol(final int protocol) {
        this.protocol = protocol;
    }

	/**
	 * The timestamp comes first in asList.
	 */
	public Gauge getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Gauge timestamp) {
		this.timestamp = timestamp;
	}

}
