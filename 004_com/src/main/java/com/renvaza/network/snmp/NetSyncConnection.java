package com.renvaza.network.snmp;

import com.renvaza.common.utils.TransportAddress;
import com.renvaza.network.snmp.usm.USM;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UDP based implementation of the {@link SNMPSyncConnection}.
 *
 */
public class NetSyncConnection implements SNMPSyncConnection {

    private static final Logger LOGGER = Logger.getLogger("com.renvaza.snmp");
    private static final Logger MSG_LOGGER = Logger.getLogger("com.renvaza.snmpByteLogger");
    private DatagramSocket socket;
    private static final int DATAGRAM_LENGTH = 8192;
    private static NetSyncConnection connection;
    private static int nextId = 1;
    private TAddress lastReceiverAddress;

    /**
     * NetSyncConnection does not support multicast.
     * @param msg
     * @param receiverAddress
     * @param numberOfTrials
     * @param timeout
     * @param maxResponses
     * @return
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws java.lang.InterruptedException
     * @throws java.lang.UnsupportedOperationException as this feature is not supported
     */
    @Override
    public List<Message> performMulticastRequest(Message msg, TransportAddress receiverAddress,
            int numberOfTrials, int timeout, int maxResponses) throws SnmpException, InterruptedException, UnsupportedOperationException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * NetSyncConnection does not support this kind of request.
     * @param packet
     * @return
     * @throws java.io.IOException
     * @throws java.lang.UnsupportedOperationException as this feature is not supported
     */
    @Override
    public MIBMessage performRequest(MIBMessage packet) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * This factory creates {@link java.net.DatagramSocket}s.
     */
    public static class DatagramSocketFactory {

        /**
         * Subclasses may override this method to create custom
         * {@link java.net.DatagramSocket}s,
         *
         * @return a new instance of a {@link java.net.DatagramSocket}.
         * @throws SocketException if the {@link java.net.DatagramSocket} can not
         * be created.
         */
        public DatagramSocket createDatagramSocket() throws SocketException {
            return new DatagramSocket();
        }
    }

    /**
     * Set a new {@link DatagramSocketFactory}.
     *
     * @param datagramSocketFactory the new factory.
     */
    public void setDatagramSocketFactory(DatagramSocketFactory datagramSocketFactory) {
        this.datagramSocketFactory = datagramSocketFactory;
    }
    private static Control CONTROL = new Control();

    /**
     * Object whose methods are called to allow testing the implementation of
     * {@link NetSyncConnection#performRequest(Message, TransportAddress, int, int)}.
     *
     */
    public static class Control {

        /**
         * Called when {@link #performRequest(Message, TransportAddress, int, int)}
         * is called.
         *
         * @param request The request message being processed.
         * @param address the address.
         * @param trials number of trials.
         * @param timeout the timeout of the first trial.
         */
        public void doPerformRequest(Message request, TAddress address, int trials, int timeout) {
        }

        /**
         * Called when request times out.
         *
         * @param address the remote address of the request.
         * @param version the SNMP version of the request.
         * @param trials the number of trials.
         * @param timeout the timeout of the last trial.
         * @param totalTime the time in milli seconds that took until the timeout
         * occured.
         */
        public void timeout(TAddress address, int version, int trials, long timeout, long totalTime) {
        }

        /**
         * Called when a valid response was received.
         *
         * @param address the remote address of the response.
         * @param version the SNMP version.
         * @param trials the number of trials that timed out.
         * @param requestTime the time in milli seconds that took until the
         * response was received.
         * @param totalTime the total time in milli seconds of the request.
         */
        public void response(TAddress address, int version, int trials, long requestTime, long totalTime) {
        }

        /**
         * Called when a SnmpException is thrown, probably due to a problem with
         * the socket.
         *
         * @param address the remote address of the response.
         * @param version the SNMP version.
         */
        public void error(TAddress address, int version) {
        }
    }

    /**
     * Sets the new {@link Control}.
     *
     * @param newControl
     */
    public static void setControl(Control newControl) {
        CONTROL = newControl;
    }

    private DatagramSocketFactory datagramSocketFactory = new DatagramSocketFactory();

    /**
     * Lazily created shared instance, separate from the pool connections that MultiConnection
     * creates through its factory.
     */
    public static NetSyncConnection getConnection() {
        if (connection == null) {
            connection = new NetSyncConnection();
        }
        return connection;
    }

    private void initSocket(TAddress receiverAddress) throws SnmpException {
        // One socket per instance is reused while the receiver stays the same. A new receiver
        // closes the old socket and opens a new one. A socket left null after a SocketException is
        // reopened here.
        if (socket == null || !receiverAddress.equals(lastReceiverAddress)) {
            if (socket != null) {
                socket.close();
            }
            try {
                socket = datagramSocketFactory.createDatagramSocket();      // no bind
                lastReceiverAddress = receiverAddress;
            } catch (SocketException ex) {
                throw new SnmpException(ex, SnmpException.SOCKET_INITIALILZE_EXCEPTION);
            }
        }
    }

    private DatagramPacket initPacket(byte[] codedMessage, TAddress receiverAddress) {
        DatagramPacket packet = new DatagramPacket(codedMessage, codedMessage.length);
        packet.setAddress(receiverAddress.getTransportAddress());
        packet.setPort(receiverAddress.getTransportDomain());
        return packet;
    }

    public synchronized void sendTrap(Message msg, TAddress receiverAddress)
            throws SnmpException {
        // Opens the socket through initSocket if needed, so a direct call works on a fresh
        // instance as well.
        initSocket(receiverAddress);
        byte[] codedMessage = msg.toCodedByteBuffer();
        DatagramPacket packet = initPacket(codedMessage, receiverAddress);
        send(packet);
    }

    /**
     * Sends the request PDU and waits until a response arrives. A trap PDU is
     * only sent, no response is awaited.
     *
     * @param requestMessage the message to send
     * @param receiverAddress socket address of the receiver device
     * @param numberOfTrials the total number of data transmission
     * @param timeout the waiting time in tenths of a second for a response to
     * the first trial; it is doubled with every retry
     * @return response message, or null if no response was received
     * @throws SnmpException occurs when the socket couldn't be used or an
     * unexpected response was received
     * @throws InterruptedException
     */
    @Override
    public synchronized Message performRequest(Message requestMessage,
            TransportAddress receiverAddress, int numberOfTrials, int timeout)
            throws SnmpException, InterruptedException, IllegalArgumentException {

        // performRequest is synchronized because socket and lastReceiverAddress are per-instance
        // state used by both send and receive. Only one request per instance runs at a time.
        TAddress address = (TAddress) receiverAddress;
        Message responseMessage = null;
        long timestamp = 0L;
        int reqID;
        String authentication = null;
        String authPassword = null;
        String privPassword = null;
        String privacyJob = null;

        CONTROL.doPerformRequest(requestMessage, address, numberOfTrials, timeout);

        initSocket(address);
        PDU requestPDU = requestMessage.getPDU();

        if (requestPDU instanceof TrapPDU) {
            sendTrap(requestMessage, address);
        } else { //Request
            // Only requests need trials. A trap is sent once, and the method returns null.
            if (numberOfTrials <= 0) {
                throw new IllegalArgumentException("numberOfTrials <= 0");
            }
            // The same id serves as the request id in the PDU and as the msgID for version 3, and
            // perform matches the reply against it.
            reqID = nextId++;
            if (LOGGER.isLoggable(Level.FINER)) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss.SSS");
                timestamp = System.currentTimeMillis();
                LOGGER.log(Level.FINER, "enter: RequestId/MsgId: 0x{0}, {1} Retries, {2} sec Timeout, Threadname: {3}, Time: {4}, IP: {5}", new Object[]{
                    Integer.toHexString(reqID), numberOfTrials, ((float) timeout / 10f), Thread.currentThread().getName(), timeFormat.format(new Date()), address
                });
            }
            if (requestPDU instanceof NonTrapPDU) {
                ((NonTrapPDU) requestPDU).setRequestId(reqID);
            }
            if (requestMessage instanceof MessageV3) {
                ((MessageV3) requestMessage).setMsgID(reqID);
                authentication = ((MessageV3) requestMessage).getUSM().getAuthentication();
                authPassword = ((MessageV3) requestMessage).getUSM().getAuthenticationPassword();
                privPassword = ((MessageV3) requestMessage).getUSM().getPrivacyPassword();
                privacyJob = ((MessageV3) requestMessage).getUSM().getPrivacy();
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "send Message: {0}", requestMessage);
            }


            DatagramPacket packet = initPacket(requestMessage.toCodedByteBuffer(), address); // send Message

            responseMessage = perform(packet, numberOfTrials, timeout, reqID, authentication, authPassword, privacyJob, privPassword, requestMessage.getVersion()); // send Message
            // A version-1 request accepts only a reply whose PDU type is 162; any other type
            // raises SnmpException.
            if (responseMessage != null && requestMessage instanceof MessageV1 && responseMessage.getNonTrapPDU().getType() != 162) {
                throw new SnmpException("", SnmpException.ERR_WRONG_PDU_RECEIVED);
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "received Message: {0}", responseMessage == null ? "NULL" : responseMessage.toString());
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "leaving: RequestId/MsgId: 0x{0}, after {1} sec, ResponseMsg {2}", new Object[]{
                        Integer.toHexString(reqID), (((float) (System.currentTimeMillis() - timestamp)) / 1000f), responseMessage == null ? "NOT received" : "received!"
                    });
                }
            }
        }
        return responseMessage;
    }

    /*
     * Method for executing the sequence send the message -> receive the resonse
     * message.
     */
    private Message perform(DatagramPacket packet, int numberOfTrials, int timeout, int reqId, String authentication, String authPassword, String privacyJob, String privPassword, int expectedVersion) throws SnmpException, InterruptedException {
        boolean sendRequested = true;
        Message responseMsg = null;
        long requestTime = System.currentTimeMillis();
        long sendTime = 0;
        int tryMax = numberOfTrials;
        // Callbacks receive an address rebuilt from the packet, not the caller's object.
        TAddress address = new TAddress(packet.getAddress(), packet.getPort());
        int test = 0;

        // The loop ends when every trial has timed out, or after five replies with a foreign
        // request id; only version 0 and 1 replies are counted toward the five. Both ways leave
        // responseMsg null.
        while (numberOfTrials > 0 && test < 5) {
            sendTime = System.currentTimeMillis();
            // Checked before each trial so that an interrupted caller stops before another send.
            // isInterrupted leaves the flag set.
            if (Thread.currentThread().isInterrupted()) {
                LOGGER.info("interrupted");
                throw new InterruptedException();
            }
            try {
                // Timeout is in tenths of a second and doubles after each timed-out trial. For
                // example, 10 with 3 trials waits 1000, 2000 and 4000 ms, up to 7 s in all. A
                // timeout of 0 gives setSoTimeout(0), which waits without limit.
                socket.setSoTimeout(timeout * 100); // timeout is given in tenths of a second
            } catch (SocketException ex) {
                // The socket is discarded so that the next request opens a fresh one through
                // initSocket.
                socket.close();
                socket = null;
                LOGGER.warning("SocketException");
                CONTROL.error(address, expectedVersion);
                throw new SnmpException(ex, SnmpException.SEND_EXCEPTION);
            }

            if (sendRequested) {
                send(packet);
            }

            // DatagramSocket.receive cuts off replies longer than 8192 bytes.
            DatagramPacket responsePacket = new DatagramPacket(new byte[DATAGRAM_LENGTH], DATAGRAM_LENGTH);
            try {
                socket.receive(responsePacket);
                if (MSG_LOGGER.isLoggable(Level.FINE)) {
                    MSG_LOGGER.fine(new String(responsePacket.getData(), 0, responsePacket.getLength()));
                }
                LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}", ((InetSocketAddress) responsePacket.getSocketAddress()).getAddress().getHostAddress());
            } catch (InterruptedIOException e) {
                // A receive timeout arrives as InterruptedIOException. If the thread is
                // interrupted, it becomes InterruptedException instead of a retry.
                if (Thread.currentThread().isInterrupted()) {
                    LOGGER.info("interrupted_");
                    throw new InterruptedException();
                }
                timeout = 2 * timeout;
                numberOfTrials--;
                sendRequested = true;
                LOGGER.log(Level.FINEST, "RequestId/MsgId: 0x{0}, Retry!", Integer.toHexString(reqId));
                continue;
            } catch (IOException ex) {
                throw new SnmpException(ex, SnmpException.REC_EXCEPTION);
            }

            int version = Message.getVersion(responsePacket.getData(), responsePacket.getLength());
            // To get the VersionNumber for MessageV3 an Instance of MessageV3 is overflow
            if (version != expectedVersion) {
                CONTROL.error(address, expectedVersion);
                throw new SnmpException("Received SNMP-Version: " + version + ", expected SNMP-Version: " + expectedVersion);
            }
            if (version == 0 || version == 1) {
                responseMsg = Message.parseCodedData(responsePacket.getData(), responsePacket.getLength());
                if (responseMsg.getNonTrapPDU().getRequestId() != reqId) {
                    responseMsg = null;
                    // A stale reply with another request id is discarded. The request is not
                    // resent, and the same timeout is waited again without using up a trial.
                    sendRequested = false;
                    test++;
                    continue;
                }
                break; // of the while-Loop and return response-Message
            } else {
                // Version 3 replies are decoded with a USM built from the request's credentials,
                // so the reply must use the same authentication and privacy settings.
                responseMsg = new MessageV3(responsePacket.getData(), responsePacket.getLength(), new USM(authentication, authPassword, privPassword, privacyJob));
                if (((MessageV3) responseMsg).getMsgID() != reqId) {
                    LOGGER.log(Level.FINE, "received Msg with unexpected id, expected: 0x{0}, received: 0x{1}",
                            new Object[]{Integer.toHexString(reqId), Integer.toHexString(((MessageV3) responseMsg).getMsgID())});
                    responseMsg = null;
                    sendRequested = false;
                    continue;
                }
                break; // of the while-Loop and return response-Message
            }
        }
        long now = System.currentTimeMillis();
        if (responseMsg == null) {
            // The reported timeout has already been doubled once per timed-out trial: 10 with 3
            // trials reports 80.
            CONTROL.timeout(address, expectedVersion, tryMax, timeout, now - requestTime);
        } else {
            // trials is the number of timed-out trials before the answer; with 3 allowed and an
            // answer on the second, it is 1. requestTime counts from the start of the answering
            // trial.
            CONTROL.response(address, expectedVersion, tryMax - numberOfTrials, now - sendTime, now - requestTime);
        }
        return responseMsg;
    }

    private void send(DatagramPacket packet) throws SnmpException {
        try {
            if (LOGGER.isLoggable(Level.FINEST)) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss.SSS");
                LOGGER.log(Level.FINEST, "send: RequestId/MsgId: Time: {0}", timeFormat.format(new Date()));
            }
            socket.send(packet);
            if (MSG_LOGGER.isLoggable(Level.FINE)) {
                MSG_LOGGER.fine(new String(packet.getData()));
            }
        } catch (SocketException ex) {
            // A SocketException discards the socket so that initSocket reopens it. Other
            // IOExceptions keep the socket.
            socket.close();
            socket = null;
            LOGGER.fine("SocketException");
            throw new SnmpException(ex, SnmpException.SEND_EXCEPTION);
        } catch (IOException ex) {
            throw new SnmpException(ex, SnmpException.SEND_EXCEPTION);
        }
    }

    /**
     * Closes the socket.
     */
    public void destroy() {
        // Close failures are ignored, including when no socket was ever opened.
        try {
            socket.close();
        } catch (Exception ex) {
        }
    }
}
