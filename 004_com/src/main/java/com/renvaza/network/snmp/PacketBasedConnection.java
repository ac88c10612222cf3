/*
 * Sends SNMP messages as datagrams and waits for the matching reply, retrying on timeouts.
 * performRequestIntern prepares a request by notifying the control object, opening the transport,
 * and assigning one shared id as PDU request id and, for v3, message id; traps are instead sent
 * once with no wait. perform then loops under the subclass's Repeater: set timeout, send, receive,
 * check version and id, and report the outcome to the control object. Subclasses supply the
 * transport through initConnection, initPacket, setTimeout, sendIntern and receiveIntern, and must
 * set repeater before any request.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.TransportAddress;
import com.renvaza.network.snmp.usm.USM;

import java.io.IOException;
import java.net.DatagramPacket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

/**
 * Base class for all packet based connections.
 */
public abstract class PacketBasedConnection extends LoggableConnection {

    /**
     * Returns true whatever the counts, so the loop in perform ends only by a matching reply or an
     * exception; it keeps the base calculateTimeout, which throws UnsupportedOperationException
     * when a receive times out.
     */
    public static class NonRepeatable extends Repeater {

        @Override
        boolean shouldRepeat(int numberOfTrials, int numberOfRetrial) {
            return true;
        }
    }

    public static class Repeatable extends Repeater {

        @Override
        boolean shouldRepeat(int numberOfTrials, int numberOfRetrial) {
            // numberOfTrials is the remaining count, decremented per timeout in perform;
            // numberOfRetrial counts id mismatches. With 3 trials and no replies the request goes
            // out three times.
            return numberOfTrials > 0 && numberOfRetrial < 5;
        }

        @Override
        int calculateTimeout(int timeout) {
            // Each timeout doubles the wait, e.g. 10, then 20, then 40.
            return 2 * timeout;
        }
    }

    protected static abstract class Repeater {

        abstract boolean shouldRepeat(int numberOfTrials, int numberOfRetrial);

        int calculateTimeout(int timeout) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    }

    /**
     * receiveIntern throws this on a receive timeout, which perform treats as a cue to resend
     * rather than as a failure.
     */
    protected static class RepeatableException extends Exception {

        public RepeatableException() {
            super("Connection repeats request after a timeout.");
        }
    }
    /**
     * Shared by every connection and incremented per request, so successive requests carry
     * different ids starting at 1.
     */
    private static int NEXT_ID = 0x01;

    protected TAddress lastReceiverAddress;

    protected abstract void sendIntern(DatagramPacket packet) throws SnmpException;

    protected abstract void initConnection(TransportAddress address) throws SnmpException;

    protected abstract void setTimeout(int millies, TransportAddress address, int msgVersion) throws SnmpException;

    protected abstract DatagramPacket receiveIntern() throws IOException, RepeatableException;

    protected Repeater repeater;

    @Override
    public synchronized Message performRequestIntern(Message request, TransportAddress receiverAddress, int numberOfTrials, int timeout) throws SnmpException, InterruptedException, IllegalArgumentException {
        Message response = null;
        int reqId = 0;
        long startTime = 0L;
        String authProtocol = null, authPassword = null, privPassword = null, privProtocol = null;
        // The control object is told first, and initConnection runs before the trap branch, so
        // traps also open the transport.
        getControl().doPerformRequest(request, receiverAddress, numberOfTrials, timeout);
        initConnection(receiverAddress);
        PDU pdu = request.getPDU();
        if (pdu instanceof TrapPDU) {
            sendTrap(request, receiverAddress);
        } else if (numberOfTrials <= 0) {
            throw new IllegalArgumentException("numberOfTrials <= 0");
        } else {
            reqId = PacketBasedConnection.NEXT_ID++;
            if (LOGGER.isLoggable(Level.FINER)) {
                startTime = System.currentTimeMillis();
                LOGGER.log(Level.FINER, "enter: RequestId/MsgId: 0x{0}, {1} Retries, {2} sec Timeout, Threadname: {3}, IP: {4}", new Object[]{Integer.toHexString(reqId), numberOfTrials, timeout / 10f, Thread.currentThread().getName(), receiverAddress});
            }

            if (pdu instanceof NonTrapPDU) {
                NonTrapPDU pdu_ = (NonTrapPDU) pdu;
                pdu_.setRequestId(reqId);
            }
            // v3 replies are matched by message id, not request id, so both get the same value.
            if (request instanceof MessageV3) {
                ((MessageV3) request).setMsgID(reqId);
                // The credentials are kept so perform can build a USM with the same settings to
                // decode the reply.
                authProtocol = ((MessageV3) request).getUSM().getAuthentication();
                authPassword = ((MessageV3) request).getUSM().getAuthenticationPassword();
                privPassword = ((MessageV3) request).getUSM().getPrivacyPassword();
                ((MessageV3) request).getUSM().getMsgAuthoritativeEngineID();
                privProtocol = ((MessageV3) request).getUSM().getPrivacy();
            }
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.fine(request.toString());
            }
            
            response = perform(initPacket(request.toCodedByteBuffer(), receiverAddress), receiverAddress, numberOfTrials, timeout, reqId, authProtocol, authPassword, privPassword, privProtocol, request.getVersion());

            if (response != null) {
                // For v1 any reply other than GetResponse is rejected; v2c and v3 replies such as
                // Report pass through.
                if (request instanceof MessageV1) {
                    if (response.getNonTrapPDU().getType() != PDU.GET_RESPONSE) {
                        throw new SnmpException("", SnmpException.ERR_WRONG_PDU_RECEIVED);
                    }
                }
            }
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "leaving: RequestId/MsgId: 0x{0}, after {1} sec, ResponseMsg {2}", new Object[]{Integer.toHexString(reqId),
                            (System.currentTimeMillis() - startTime) / 1000f, response == null ? "NOT received" : "received!"});
            }
        }
        // Null when every trial timed out.
        return response;
    }

    private Message perform(DatagramPacket requestPacket, TransportAddress receiverAddress, int retries, int timeout, int requestId, String authProtocol, String authPassword, String privPassword, String privacyProtocol, int msgVersion) throws SnmpException, InterruptedException {
        // only replies with an unexpected request id count as a retrial
        int retryNum = 0;
        // Kept so the trial counts reported to the control object can be derived.
        int numberOfTrials = retries;
        Message response = null;
        boolean send = true;
        long startTime = System.currentTimeMillis();
        long sendTime = 0;
        while (repeater.shouldRepeat(retries, retryNum)) {
            sendTime = System.currentTimeMillis();
            if (Thread.currentThread().isInterrupted()) {
                LOGGER.info("interrupted");
                throw new InterruptedException();
            }
            setTimeout(timeout, receiverAddress, msgVersion);
            // False after a reply with the wrong id, so the loop waits again for the real reply
            // without resending.
            if (send) {
                logSNMPPacket(requestPacket.getData(), requestPacket.getData().length);
                sendIntern(requestPacket);
            }
            DatagramPacket responsePacket = null;
            try {
                responsePacket = receiveIntern();
                logSNMPPacket(responsePacket.getData(), responsePacket.getLength());
            } catch (RepeatableException se) {
                if (Thread.currentThread().isInterrupted()) {
                    LOGGER.info("interrupted_");
                    throw new InterruptedException();
                }
                // Example with Repeatable and 2 trials: the first timeout doubles the wait and
                // leaves 1 trial, a second timeout leaves 0 and ends the loop with response null.
                timeout = repeater.calculateTimeout(timeout);
                retries--;
                send = true;
                LOGGER.log(Level.FINEST, "RequestId/MsgId: 0x{0}, Retry!", Integer.toHexString(requestId));
                continue;
            } catch (IOException ioe) {
                throw new SnmpException(ioe, SnmpException.REC_EXCEPTION);
            }
            int version;
            try {
                // Only the version is read before full decoding, so the right decoder can be
                // chosen and a mismatch reported.
                version = Message.getVersion(responsePacket.getData(), responsePacket.getLength());
            } catch (BERException ex) {
                LOGGER.log(Level.WARNING, "Cannot decode message, BER exception");
                throw new SnmpException(ex, responsePacket.getData(), responsePacket.getLength());
            }
            if (version != msgVersion) {
                // A version mismatch ends the request at once instead of retrying.
                getControl().error(receiverAddress, msgVersion);
                LOGGER.log(Level.WARNING, "Wrong PDU Version received");
                throw new SnmpException("Received SNMP-Version: " + version + ", expected SNMP-Version: " + msgVersion);
            }
            if (version == 1 || version == 0) // SNMPv1/v2c: RequestId is in PDU directly under message
            {
                response = Message.parseCodedData(responsePacket.getData(), responsePacket.getLength());
                // A stale reply to an earlier request is dropped; the loop keeps the same timeout
                // and retries count.
                if (response.getNonTrapPDU().getRequestId() != requestId) {
                    LOGGER.log(Level.WARNING, "received Msg with unexpected id, expected: 0x{0}, received: 0x{1}, received PDU {2}", new Object[]{Integer.toHexString(requestId), Integer.toHexString(response.getNonTrapPDU().getRequestId()), response.toString()});
                    response = null;
                    send = false;
                    retryNum++;
                    continue;
                }
            } else { // SNMPv3: RequestId is in MessageV3
                try {
                    response = new MessageV3(responsePacket.getData(), responsePacket.getLength(),
                                new USM(authProtocol, authPassword, privPassword, privacyProtocol));
                } catch (SnmpException ex) {
                    LOGGER.log(Level.FINEST, "Canot build V3 message from datagram: ", ex);
                    throw ex;
                }
                if (((MessageV3) response).getMsgID() != requestId) {
                    LOGGER.log(Level.FINE, "received Msg with unexpected id, expected: 0x{0}, received: 0x{1}, received PDU {2}", new Object[]{Integer.toHexString(requestId), Integer.toHexString(((MessageV3) response).getMsgID()), response.toString()});
                    response = null;
                    send = false;
                    continue;
                }
            }
            break;
        }

        long endTime = System.currentTimeMillis();
        if (response == null) {
            getControl().timeout(receiverAddress, msgVersion, numberOfTrials, timeout, endTime - startTime);
        } else {
            // numberOfTrials - retries is the number of timeouts before the reply: 3 trials, one
            // timeout, then a reply gives 1; endTime - sendTime covers only the last iteration.
            getControl().response(receiverAddress, msgVersion, numberOfTrials - retries, endTime - sendTime, endTime - startTime);
        }
        return response;

    }

    protected abstract DatagramPacket initPacket(byte[] data, TransportAddress address);

    public final synchronized void sendTrap(Message message, TransportAddress receiverAddress) throws SnmpException {
        // Encodes and sends once; no reply is awaited.
        sendTrap(initPacket(message.toCodedByteBuffer(), receiverAddress));
    }

    private void sendTrap(DatagramPacket packet) throws SnmpException {
        if (LOGGER.isLoggable(Level.FINEST)) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
            LOGGER.log(Level.FINEST, "send: RequestId/MsgId: Time: {0}", sdf.format(new Date()));
        }
        sendTrapIntern(packet);
    }

    /**
     * Overridable send path for traps; it logs the packet and reuses sendIntern.
     */
    protected void sendTrapIntern(DatagramPacket packet) throws SnmpException {
        logSNMPPacket(packet.getData(), packet.getData().length);
        sendIntern(packet);
    }
}
