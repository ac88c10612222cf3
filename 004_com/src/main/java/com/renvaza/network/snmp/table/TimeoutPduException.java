package com.renvaza.network.snmp.table;

import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.SnmpException;

/**
 * An agent did not answer a request in time.
 */
public class TimeoutPduException extends SnmpException {

    private static final long serialVersionUID = 1L;

    /** The request that got no response, null if not known. */
    private final transient Message request;

    public TimeoutPduException() {
        super("Timeout");
        this.request = null;
    }

    /**
     * @param request the request that got no response
     */
    public TimeoutPduException(Message request) {
        super("Timeout, no response to request: " + request);
        this.request = request;
    }

    /**
     * @param cause an error that counts as a timeout, e.g. an unreachable host
     */
    public TimeoutPduException(Throwable cause) {
        super("Timeout: " + cause.getMessage(), cause);
        this.request = null;
    }

    /**
     * @return the request that got no response, null if not known
     */
    public Message getSNMPMessage() {
        return request;
    }
}
