package com.renvaza.network.snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.logging.Logger;

/**
 * Receive-and-respond loop for one transport. Subclasses supply receive, send and destroy.
 */
public abstract class CommandResponderChannel
implements Runnable {
    protected static final Logger LOGGER = Logger.getLogger ("SNMP-CONNECTION");
    private SNMPCommandResponderModel             responderModel;

    abstract public void send (MIBMessage messageToSend)
        throws IOException;

    /**
     * This method should return only when a DatagramPacket has been received or
     * a stop condition (e.g. socket timed out, socket closed, etc.) has been
     * reached; in the latter case, it should return null in order to signal
     * that it is no longer intercepting requests.
     */
    abstract protected MIBMessage receiveDatagramPacket ()
        throws IOException;

    abstract public void destroy ()
        throws IOException;

    /**
     * Default hook that does nothing. Subclasses override it as needed.
     */
    public void sendData (int packetID, DatagramPacket outputPacket)
        throws IOException {
    }

    /**
     * Called with the request and its response just before send, so a subclass can carry data from
     * one to the other. It does nothing by default.
     */
    protected void prepareSendPacket (
        MIBMessage request,
        MIBMessage response) {
    }
    public CommandResponderChannel (final SNMPCommandResponderModel commandResponderModel) {
        responderModel = commandResponderModel;
    }
    public void run() {

        // Any IOException from receive or send ends the loop. run then returns without rethrowing.
        try {
            while (true) {
                MIBMessage receivedMessage = receiveDatagramPacket ();
                if (receivedMessage == null) {
                    break;
                }
                MIBMessage response = responderModel.performRequest (receivedMessage);
                // A null response means no reply is sent, and the loop keeps listening.
                if (response == null) {
                    continue;
                }
                prepareSendPacket (receivedMessage, response);

                send (response);
            }
        }
        catch (IOException e) {
            /* This means, typically, that the remotely connected party just closed the
             * connection normally */
            LOGGER.fine ("Catched IOException, close connection");
        }
    }

}
