package com.renvaza.network.snmp;

import com.renvaza.common.utils.TransportAddress;

import java.io.IOException;
import java.util.List;

/**
 * A connection that sends an SNMP request and waits for its response.
 */
public interface SNMPSyncConnection {

    /**
     * Sends the request and waits for the response; a trap is only sent.
     *
     * @param numberOfTrials how often the request is sent at most
     * @param timeout the waiting time in tenths of a second for the first trial
     * @return the response, or null if none arrived
     */
    Message performRequest(Message requestMessage, TransportAddress receiverAddress,
            int numberOfTrials, int timeout) throws SnmpException, InterruptedException;

    /**
     * Sends the request to a multicast address and collects up to maxResponses responses.
     *
     * @throws UnsupportedOperationException if the connection can not do this
     */
    List<Message> performMulticastRequest(Message requestMessage, TransportAddress receiverAddress,
            int numberOfTrials, int timeout, int maxResponses)
            throws SnmpException, InterruptedException, UnsupportedOperationException;

    /**
     * Sends a request of the MIB-over-HTTP protocol and returns the response.
     *
     * @throws UnsupportedOperationException if the connection can not do this
     */
    MIBMessage performRequest(MIBMessage packet) throws IOException;
}
