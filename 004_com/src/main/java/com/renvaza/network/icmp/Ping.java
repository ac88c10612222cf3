package com.renvaza.network.icmp;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.network.icmp.protocol.IcmpProtocol;
import com.renvaza.network.icmp.protocol.message.AbstractEchoMessage;
import com.renvaza.network.icmp.protocol.message.EchoReply;
import com.renvaza.network.icmp.protocol.message.EchoRequest;
import com.renvaza.network.ip.Data;
import com.renvaza.network.ip.RawSocket;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Encapsulates the creation, sending and parsing of an Echo Request/Reply package.
 * Also holds a raw socket that can be shared between all Ping instances.
 */
public class Ping {

    private static final Logger LOGGER = Logger.getLogger(Ping.class.getPackage().getName());

    public static final String PROTOCOL = "icmp";

    /**
     * -1 means the process id has not been fetched yet; getPid replaces it on first use.
     */
    private static int ID = -1;

    /**
     * Created lazily by getSocket and reused by every Ping that uses the shared socket; this class
     * never closes it.
     */
    private static RawSocket SOCKET;

    private InetAddress host;

    /**
     * Stays -1 until a matching reply arrives, and is set back to -1 when an attempt times out.
     */
    private long replyDelay = -1;

    private short seq;

    private long threadId;

    private boolean useStaticSocket;

    private MacAddress senderMacAddress;

    /**
     * Constructor used to send an Echo Request to the specified host.
     *
     * @param host the host to send the Echo Request to.
     */
    public Ping(InetAddress host) {
        this.host = host;
        // The shared socket is the default only on Windows; setUseStaticSocket overrides this.
        useStaticSocket = OSHelper.isWindows();
    }

    /**
     * Sets whether the process should use a raw socket shared between all Ping instances or Ping should
     * create a new socket and only use it for the current ping.
     *
     * @param useStaticSocket <code>true</code> if a shared raw socket should be used internally, <code>false</code> if Ping should create a
     *                        new raw socket for each ping call.
     */
    public void setUseStaticSocket(boolean useStaticSocket) {
        this.useStaticSocket = useStaticSocket;
    }

    /**
     * Creates a new raw socket that can be used to send Echo Requests and receive Echo Replys.
     *
     * @return a raw socket.
     * @throws SocketException if there are any problems creating the new socket.
     */
    public static RawSocket createSocket() throws SocketException {
        LOGGER.finest("Creating and opening a new RawSocket");
        RawSocket socket = new RawSocket();
        socket.open(PROTOCOL);
        return socket;
    }

    /**
     * Gets the singleton raw socket that is used for {@link #ping(int, int)} invocations
     * when the static socket is enabled.
     *
     * @return a singleton raw socket.
     * @throws SocketException if there are any problems creating the new socket.
     */
    private static RawSocket getSocket() throws SocketException {
        LOGGER.finest("Returning static RawSocket");
        // The first call creates the socket and later calls return the same instance.
        if (SOCKET == null) {
            LOGGER.info("Creating static RawSocket");
            SOCKET = createSocket();
        }
        return SOCKET;
    }

    /**
     * Checks whether a raw socket can be opened in the current environment.
     *
     * @throws SocketException If raw socket cannot be opened.
     */
    public static void checkRawSocket() throws SocketException {
        // Opening the shared socket here also leaves it open for later pings that use it.
        getSocket();
    }

    /**
     * Sends an Echo Request to the given host.
     *
     * @param tmout    the time in milliseconds to wait for an Echo Reply.
     * @param attempts the number of attempts to send an Echo Request before returning the result.
     * @return <code>true</code> if a echo reply was received, <code>false</code> otherwise.
     * @throws IllegalArgumentException If the number of attempts is smaller than one.
     * @throws SocketException          If socket cannot be opened or used,
     */
    public boolean ping(int tmout, int attempts) throws SocketException {
        // With fewer than one attempt nothing would be sent and the result would always be false.
        if (attempts < 1) {
            throw new IllegalArgumentException();
        }

        RawSocket socket = null;
        int attempt = 0;
        try {
            if (!useStaticSocket) {
                socket = createSocket();
            }
            // Only a socket created by this call is closed in the finally block; the shared socket
            // stays open.
            return ping(socket == null ? getSocket() : socket, tmout, attempts);
        } finally {
            if (socket != null) {
                LOGGER.finest("Closing RawSocket");
                socket.close();
            }
        }
    }

    /**
     * Sends an Echo Request to the host and waits until an Echo Reply '(ECHOREPLY) has been received or the
     * timeout expires. If the Echo Reply couldn't be received within the specified timeout this method
     * returns '(false)'. Otherwise if the Echo Reply was received this method returns '(true)'.
     *
     * @param socket     the socket to send and receive the ICMP package.
     * @param tmout      time to wait for a reply in milliseconds. After this period the reply will no
     *                   longer be waited for and <code>false</code> will returned.
     * @param maxSending maximum sending of the echo request until an echo reply will come back.
     * @return '(true)' if an Echo Reply was received within the specified timeout, '(false)' otherwise.
     * @throws SocketException If socket cannot be used
     */
    public boolean ping(RawSocket socket, int tmout, int maxSending) throws SocketException {
        boolean isSuccess = false;

        // Each attempt calls buildPacket, which picks a new sequence number, so a late reply to an
        // earlier attempt no longer matches. The loop stops at the first success.
        for (int i = 0; i < maxSending; i++) {

            LOGGER.finest("trying to enter synchronized sending of ping");

            isSuccess = this.ping(socket, tmout);

            LOGGER.finest("finished synchronized sending of ping");

            if (isSuccess == true) {
                break;
            }
        }
        return isSuccess;
    }

    /**
     * Ping method which is synchronized with one socket.
     *
     * @param socket socket to send and reply echo request
     * @param tmout  time to wait till canceling
     * @return true if the matching echo reply was received in time
     */
    private boolean ping(RawSocket socket, final int tmout) throws SocketException {
        //
        // Only one echo request is sent/received on the socket at a time.
        //
        synchronized (socket) {
            boolean isSuccess = false;
            // Mutable copy, shortened after each unrelated packet.
            int timeout = tmout;

            LOGGER.log(Level.FINE, "Host <{0}> Timeout (msec) <{1}>", new Object[]{this.host.getHostAddress(), timeout});

            byte[] buf = this.buildPacket();

            LOGGER.finest("send packet");
            socket.send(this.host, buf);
            LOGGER.finest("packet sent");

            //
            // store the start time of ping. this ensures that receiver will not wait
            // longer for the echo reply than the specified timeout. If we wouldn't do this,
            // receiving an echo reply from other than requested host would lead to longer invocation
            // of ping call.
            //
            Date startDate = new Date();
            // Deadline for the whole attempt. The clock starts after the send, so packet building
            // and sending are not counted.
            long maxTime = startDate.getTime() + tmout;
            do {
                //
                // Now wait for echo reply from the same host.
                //
                Data data = socket.receive(timeout);
                LOGGER.finer("after received");
                Date rxDate = new Date();
                if (this.isMyReply(data.getPacketData())) {
                    //
                    // Store the duration of the ping call.
                    //
                    this.replyDelay = rxDate.getTime() - startDate.getTime();

                    //
                    // Store the MAC address of the device sending us an Echo Reply.
                    //
                    if (data.getMacAddress() != null) {
                        this.senderMacAddress = new MacAddress(data.getMacAddress());
                    } else {
                        // Used when the socket gives no MAC, so getSenderMacAddress is non-null
                        // after any success.
                        this.senderMacAddress = new MacAddress("00:00:00:00:00:00");
                    }

                    isSuccess = true;
                    break;
                } else {
                    //
                    // received something other than the expected echo reply.
                    // adjust timeout to wait at most the remaining time
                    // until desired timeout has occurred.
                    //
                    if (rxDate.getTime() > maxTime) {
                        LOGGER.finer("No proper answer in defined Timeout received");
                        // we did not received an echo reply within the given time
                        this.replyDelay = -1;
                        break;
                    }

                    // Waits only for the time left. Example: tmout 1000, a foreign packet after
                    // 300 ms, so the next wait is 700. The value is at most tmout, so the int cast
                    // cannot overflow.
                    timeout = (int) (maxTime - rxDate.getTime());
                }
            }
            while (true);

            // The guard skips building the message string when FINE is off.
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "returns {0}", (isSuccess ? "ok, IP <" + this.host.getHostAddress() + "> MACAddress <" +
                        this.getSenderMacAddress() + ">" : "not reachable"));
            }
            return isSuccess;
        }
    }

    /**
     * Returns the process Id as returned by the native RawSocket.getpid call.
     *
     * @return the process Id as returned by RawSocket.getpid call.
     */
    public static int getPid() {
        if (ID < 0) {
            ID = RawSocket.getpid();
        }
        return ID;
    }

    /**
     * Returns the sequence number of the Echo Request this object created for the last {@link #ping(int, int)} call.
     *
     * @return the sequence number of the sent Echo Request.
     */
    public short getSeq() {
        return seq;
    }

    /**
     * Returns the time it took to receive the ICMP reply for the last {@link #ping(int, int)} call.
     *
     * @return the time it took to receive the ICMP reply for to the last {@link #ping(int, int)} call,
     * or -1 if no reply was received.
     */
    public long getReplyDelay() {
        return replyDelay;
    }

    /**
     * Returns the MAC address of the sender of the Echo Reply.
     */
    public MacAddress getSenderMacAddress() {
        return senderMacAddress;
    }

    /**
     * Builds a new ICMP Echo Request packet containing the platform dependent identifier of this JVM
     * in the id field and a new sequence number in the sequence field.
     *
     * @return an ICMP Echo Request packet.
     */
    public byte[] buildPacket() {
        // Overwrites seq and threadId, which isMyMessage compares against. A reply to a packet
        // built earlier by this instance stops matching after this call.
        this.seq = IcmpProtocol.getNextSequence();
        this.threadId = Thread.currentThread().getId();
        return IcmpProtocol.encodeEchoRequest(new EchoRequest(getPid(), this.seq, this.threadId));
    }

    /**
     * Checks whether a given packet is the right Echo Reply for this ping call.
     *
     * @param p the ICMP packet data including IP header data.
     * @return <code>true</code> if packet is the right Echo Reply for this ping call,
     * <code>false</code> otherwise.
     */
    public boolean isMyReply(byte[] p) {
        // A null result from the decoder counts as no match.
        EchoReply reply = IcmpProtocol.decodeEchoReply(p);
        if (reply == null) {
            return false;
        }
        return isMyMessage(reply);
    }

    /**
     * Checks whether the given message has the same pid and seq values as
     * the message associated with this instance, and a matching or unset thread id.
     *
     * @param msg message to verify.
     * @return true if the pid and seq values of <code>msg</code> are equal
     * the values of <code>this</code>.
     */
    public boolean isMyMessage(AbstractEchoMessage msg) {
        try {
            // A reply with thread id 0 matches any thread. Any exception here, for example from
            // the native getpid call, counts as no match.
            return msg.getPid() == getPid() && msg.getSeq() == this.seq &&
                    (msg.getThreadId() == 0 || msg.getThreadId() == this.threadId);
        }
        catch (Exception e) {
            return false;
        }
    }
}
