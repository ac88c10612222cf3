/*
 * Runs a trap receiver service. At construction it reads command-line options, creates a
 * TrapServiceImpl, and opens a UDP socket. On Windows it also connects to the native trap service
 * when that is available. One thread per source then loops: SocketRunner decodes v1, v2c and v3
 * datagrams, answers informs and v3 discovery requests, and hands each MessagePacket to the trap
 * service. WinTrapServiceRunner polls the native service and builds v1 packets from its data. Both
 * report to TrapServiceImpl whether their source is active. destroy, also reached through release,
 * interrupts both threads and closes the socket, which is what ends a blocked socket receive.
 */
package com.renvaza.ihivision.service.trap;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MemoryHelper;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TrapPDU;
import com.renvaza.network.snmp.TrapPduV1Data;
import com.renvaza.network.snmp.TrapServiceNative;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.usm.USM;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Entry point for the TrapDaemon
 */
public class TrapDaemon extends IndHiVisionServiceMain {

	// This engine ID is used to respond with discovery packets
	private static final OctetString ENGINE_ID = new OctetString(IndHiVisionConstants.IHV_OEM_PROPERTIES
            .getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LONG_COMPACT").getBytes());
    
    /**
     * Size of every receive buffer; DatagramSocket drops any bytes of a longer datagram beyond
     * this.
     */
    private static final int DATAGRAM_LENGTH = 8192;
    /**
     * The standard SNMP trap port, used unless -p overrides it or the native service moves the
     * socket elsewhere.
     */
    private static final int DEFAULT_TRAP_PORT = 162;   
    
    /**
     * Values for trapSource; the socket is also opened when the native service is the source, so
     * both receivers may run at once.
     */
    private static final int TRAP_SOURCE_SOCKET = 0;
    private static final int TRAP_SOURCE_WINTRAPSERVICE = 1;

    /**
     * Set by -p before the socket is opened, and passed as receive port into every MessagePacket.
     */
    private int port = DEFAULT_TRAP_PORT;
    /**
     * Set by -r; makes SocketRunner stop after one pass through receiveTrap.
     */
    private boolean returnAfterTrapCatch = false;
    
    /**
     * Cleared by -s; when false, nothing is registered as a service object and received packets
     * are only logged.
     */
    private boolean service = true;
    
    /**
     * Null when it could not be bound; then no SocketRunner is started.
     */
    private DatagramSocket socket;
    private TrapServiceImpl trapService;
    private Thread socketRunnerThread;
    private Thread winTrapServiceRunnerThread;
    
    private int trapSource = TRAP_SOURCE_SOCKET;

    /**
     * Activator to start the TrapService <code>IndHiVisionServiceMain</code>.
     * 
     * @param args
     *            Arguments from CommndLine.
     */
    public TrapDaemon(String[] args) {
        // Arguments must be parsed first, because connectToTrapSource opens the socket on the port
        // taken from -p.
        parseArguments(args);
        ThreadGroup trapServerGroup = new ThreadGroup("TrapService");
        trapService = new TrapServiceImpl(args, trapServerGroup);
        // Decides the trap source and opens the socket before the threads below check socket and
        // trapSource.
        connectToTrapSource();
        if (service)
            try {
                // A failure to register is printed and does not stop the receiver threads from
                // starting.
                initServiceImpl(trapService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        MemoryHelper.installGCThread();
        if (socket != null) {
            socketRunnerThread = new Thread(trapServerGroup, new SocketRunner(), "SocketReceiver");
            socketRunnerThread.start();
        } else {
            // Without a socket, the trap service is told right away that the socket source on this
            // port is inactive.
            if (service) {
                trapService.setIsTrapSourceSocket(false, port);
            }
        }
        // The native runner starts in addition to any socket runner, not instead of it.
        if (trapSource == TRAP_SOURCE_WINTRAPSERVICE) {
            winTrapServiceRunnerThread = new Thread(trapServerGroup, new WinTrapServiceRunner(), "WinTrapServiceRunner");
            winTrapServiceRunnerThread.start();
        }
    }
    
    /**
     * Returns null when the socket could not be opened or after destroy.
     */
    public Thread getReceiverThread() {
        return socketRunnerThread;
    }
    
    private void connectToTrapSource() {
        try {
            // Only on Windows is the native trap service tried; elsewhere trapSource keeps its
            // socket default.
            if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                if (TrapServiceNative.connectTrapServiceNative()) {
                    trapSource = TRAP_SOURCE_WINTRAPSERVICE;
                } else {
                    trapSource = TRAP_SOURCE_SOCKET;
                }
            }
        } catch (Exception e) {
            // Any error while connecting falls back to the socket source and is logged as a
            // warning.
            trapSource = TRAP_SOURCE_SOCKET;
            logger.warning(e.toString());
        }
        // Closes any socket left open, so the call can run again without holding the port twice.
        if (socket != null) {
            logger.info("Found a socket, now closing it");
            socket.close();
            socket = null;
        }
        // With the native service as source and no -p given, the socket moves from 162 to the
        // configured DEMORING_TRAPPORT; an explicit -p port is kept.
        if (trapSource == TRAP_SOURCE_WINTRAPSERVICE && port == DEFAULT_TRAP_PORT) {
            port = IndHiVisionConstants.DEMORING_TRAPPORT.getInt();
        }
        try {
            socket = new DatagramSocket(port);
            logger.info("Successfully created new socket on port " + port);
        } catch (SocketException e) {
            // A bind failure is only logged and leaves socket null, which the constructor checks.
            logger.warning(e.toString() + ", port: " + port);
        }
    }
    
    /**
     * Destroy the TrapService
     */
    public void destroy() {
        // Interrupting wakes the native runner from Thread.sleep, ending its loop through
        // InterruptedException.
        if (socketRunnerThread != null) {
            socketRunnerThread.interrupt();
            socketRunnerThread = null;
        }
        if (winTrapServiceRunnerThread != null) {
            winTrapServiceRunnerThread.interrupt();
            winTrapServiceRunnerThread = null;
        }
        // A thread blocked in DatagramSocket.receive does not react to interrupt; closing the
        // socket makes receive throw SocketException, which ends SocketRunner.
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain#release(com.renvaza.common.utils.releasablestuff.ReleaseContext)
     */
    @Override
    public void release(ReleaseContext context) {
        // Runs the base class release first, then stops both receivers and the socket.
        super.release(context);
        destroy();
    }

    /**
     * Main entry.
     * 
     * @param args
     *            Arguments from Commandline
     * @throws Exception
     *             throw on errors
     */
    public static void main(final String[] args) throws Exception {
        // The factory defers building the daemon to IndHiVisionServiceMain.main, which gets the
        // same arguments.
        IndHiVisionServiceMain.main(args, new ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new TrapDaemon(args);
            }
        });
    }

    private void usage() {
        System.out.println("usage: " + "TrapDaemon "
                + " \n[-s does not provide this Service as an ORB Object]\n[-p port] \n[-r Returns after catching one trap]");
    }

    /**
     * Options: -p takes the next argument as port, -r and -s are flags, and any other argument is
     * ignored.
     */
    private void parseArguments(String[] args) {
        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("-p")) {
                    // With -p as the last argument, or a non-numeric port, the exception below
                    // prints usage and exits.
                    i++;
                    port = Integer.parseInt(args[i]);
                } else if (args[i].equals("-r"))
                    returnAfterTrapCatch = true;
                else if (args[i].equals("-s"))
                    service = false;
            }
        } catch (Exception e) {
            usage();
            // Exits with status 0 even on bad arguments.
            System.exit(0);
        }
    }
    
    private MessagePacket receiveTrapFromNativeService() throws InterruptedException, UnknownHostException {
        TrapPduV1Data trapData = new TrapPduV1Data();
        // Polls with a growing pause: 2, 4, 8 … 512 ms, then 1000 ms from the tenth failed poll
        // on, so an idle wait costs about one call per second.
        int sleepTime = 1;
        while (!TrapServiceNative.receiveTrapNative(trapData)) {
            sleepTime = Math.min(sleepTime * 2, 1000);
            Thread.sleep(sleepTime);
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Trap Server: SNMP V1 Trap received from " + InetAddressUtility.getAddressFromByte(trapData.ipAddr).toString()); 
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(trapData.toString());
        }
        // Rebuilds a v1 TrapPDU from the native structure; each binding goes in through
        // addVarBindData with its ASN type and raw value fields.
        TrapPDU pdu = new TrapPDU();
        pdu.setEnterprise(new Oid(trapData.enterprise));
        pdu.setSenderAddress(InetAddress.getByAddress(trapData.ipAddr));
        pdu.setGeneric(trapData.genTrapId);
        pdu.setSpecific(trapData.specTrapId);
        pdu.setTimeStamp(new TimeTicks(trapData.timeTicks));
        for (TrapPduV1Data.VarBind var : trapData.varBindList) {
            pdu.addVarBindData(var.oid, var.asnType, var.longVal, var.bStreamVal, var.iStreamVal);
        }
        // No datagram exists here, so toMessagePacket will use the PDU's agent address as sender
        // and port 0.
        return new MessagePacket(null, new MessageV1(pdu), System.currentTimeMillis(), port);
    }

    /**
     * Blocks until one datagram gives a packet or a result for the caller; datagrams that need no
     * packet, such as discovery requests or unexpected PDU types, loop back to receive again.
     * Returns null when a v3 message cannot be decoded or checked.
     */
    public MessagePacket receiveTrap() throws IOException {
        DatagramPacket response = null;
        try {
            while (true) {
                // A fresh buffer each pass, because the returned MessagePacket keeps the
                // DatagramPacket and its data.
                response = new DatagramPacket(new byte[DATAGRAM_LENGTH], DATAGRAM_LENGTH);
                socket.receive(response);
                String sender = response.getAddress().getHostAddress() + ":" + response.getPort();
                // The message version read from the raw bytes picks the decoder: 0 for v1, 1 for
                // v2c, 3 for v3.
                int version = Message.getVersion(response.getData(), response.getLength());
                switch (version) {
                    case 0:
                        Message msgv1 = Message.parseCodedData(response.getData(), response.getLength());
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("Trap Server: SNMP V1 Trap revceived from " + sender); 
                        }
                        // For v1 the packet's address is replaced by the agent address inside the
                        // trap, so later consumers see the originating agent, not a forwarding
                        // host.
                        response.setAddress(msgv1.getTrapPDU().getSenderAddress());
                        return new MessagePacket(response, msgv1, System.currentTimeMillis(), port);
                    case 1:
                        Message msg2 = Message.parseCodedData(response.getData(), response.getLength());
                        PDU pdu = msg2.getPDU();
                        switch (pdu.getType()) {
                            case 167:
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("Trap Server: SNMP V2 Trap PDU revceived from " + sender);
                                }
                                return new MessagePacket(response, msg2, System.currentTimeMillis(), port);
                            // An inform is acknowledged before it is returned: the response copies
                            // the request id, error fields and bindings and goes back to the
                            // sender's address and port.
                            case 166:
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("Trap Server: SNMP V2 Inform PDU revceived from " + sender);
                                }
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.finer(pdu.toString());
                                }
                                MessageV2c responseMsg = new MessageV2c(new NonTrapPDU(162));
                                copyPDUParameter(msg2.getNonTrapPDU(), responseMsg.getNonTrapPDU());
                                // send ResponsePDU
                                sendData(response, responseMsg.toCodedByteBuffer(), "Send ResponsePDU to: ");
                                return new MessagePacket(response, msg2, System.currentTimeMillis(), port);
                            default:
                                // Any other v2c PDU type is logged and the loop waits for the next
                                // datagram.
                                logger.warning("PDU-Type not expected");
                        }
                        break;

                    case 3:
                        // v3 credentials are looked up by exact match of this dotted source
                        // address; the first matching entry supplies both the USM settings and the
                        // expected user name.
                        String ipAddr = response.getAddress().getHostAddress();
                        USM usm = null;
                        String userName = null;
                        List<DeviceCredentials> deviceCredentials = UserPrefs.getTable(
                                UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
                        for (DeviceCredentials deviceCredential : deviceCredentials) {
                            if (deviceCredential.getIpAddr().equals(ipAddr)) {
                                usm = new USM(deviceCredential.getTrapAuthentication(), deviceCredential
                                        .getTrapAuthenticationPassword().getPassword(), deviceCredential
                                        .getTrapPrivacyPassword().getPassword(), deviceCredential.getTrapPrivacy());
                                userName = deviceCredential.getTrapUsername();
                                break;
                            }
                        }
                        // Without stored credentials the message is not decoded; an event is
                        // logged and null returned, which the runner skips.
                        if (usm == null) {
                            EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_TRAP,
                                    System.getProperty("user.name"), ipAddr, "",
                                    "${EVENT_TRAP_SNMP_V3_TRAP_CANNOT_BE_DECRYPTED}: ${EVENT_TRAP_SNMP_V3_NO_CONFIG}");
                            return null;
                        }
                        MessageV3 msg = null;
                        try {
                            // Decoding with the USM fails with SnmpException when authentication
                            // or decryption settings do not fit; this is caught here so it does
                            // not reach the outer handler.
                            msg = new MessageV3(response.getData(), response.getLength(), usm);
                        } catch (SnmpException e) {
                            EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_TRAP,
                                    System.getProperty("user.name"), ipAddr, "",
                                    "${EVENT_TRAP_SNMP_V3_TRAP_CANNOT_BE_DECRYPTED}: ${EVENT_TRAP_SNMP_V3_WRONG_CONFIG}");
                            return null;
                        }
                        // Even after a successful decode, the trap is rejected unless the
                        // message's user name equals the configured trap user name.
                        if (userName == null || !userName.equals(msg.getUSM().getMsgUserName().toString())) {
                            EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_TRAP,
                                    System.getProperty("user.name"), ipAddr, "",
                                    "${EVENT_TRAP_SNMP_V3_TRAP_CANNOT_BE_DECRYPTED}: ${EVENT_TRAP_SNMP_V3_WRONG_USER}");
                            return null;
                        }
                        pdu = msg.getPDU();
                        switch (pdu.getType()) {
                            case 167:
                                return new MessagePacket(response, msg, System.currentTimeMillis(), port);
                            case 166:
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.finer(pdu.toString());
                                }
                                // The v3 response must carry the request's message id, context
                                // engine id, authoritative engine id and user name, so the sender
                                // can match it to its inform.
                                MessageV3 responseMsg = new MessageV3(new NonTrapPDU(162));
                                responseMsg.setMsgID(msg.getMsgID());
                                responseMsg.setContextEngineID(msg.getContextEngineID());
                                responseMsg.getUSM().setMsgAuthoritativeEngineID(
                                        msg.getUSM().getMsgAuthoritativeEngineID());
                                responseMsg.getUSM().setMsgUserName(msg.getUSM().getMsgUserName());
                                copyPDUParameter(msg.getNonTrapPDU(), responseMsg.getNonTrapPDU());
                                // send ResponsePDU
                                sendData(response, responseMsg.toCodedByteBuffer(), "Send ResponsePDU to: ");
                                return new MessagePacket(response, msg, System.currentTimeMillis(), port);
                            // A type-160 PDU is answered with a report carrying ENGINE_ID as both
                            // context and authoritative engine id, the discovery reply ENGINE_ID
                            // exists for; no packet is returned and the loop goes on.
                            case 160:
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.finer(pdu.toString());
                                }
                                MessageV3 reportMsg = new MessageV3(new NonTrapPDU(168));
                                reportMsg.setContextEngineID(ENGINE_ID);
                                reportMsg.getUSM().setMsgAuthoritativeEngineID(ENGINE_ID);
                                reportMsg.setMsgID(msg.getMsgID());
                                reportMsg.getUSM().setMsgUserName(msg.getUSM().getMsgUserName());
                                copyPDUParameter(msg.getNonTrapPDU(), reportMsg.getNonTrapPDU());
                                // send ReportPDU
                                sendData(response, reportMsg.toCodedByteBuffer(), "Send ReportPDU to: ");
                                break;
                            default:
                                logger.warning("PDU-Type not expected");
                        }
                        break;
                    default:
                        // Datagrams of any other version are logged and dropped.
                        logger.warning("Received Message-Type not implemented");

                }
            }
        } catch (SnmpException e) {
            // Any decoding error ends the call with a packet holding the datagram but no message;
            // toMessagePacket then leaves the IDL fields unset.
            return new MessagePacket(response, null, System.currentTimeMillis(), port);
        }
    }
    
    /**
     * Makes the response echo the request: request id, error index, error status and a cloned copy
     * of each binding, so the two PDUs share no VarBind objects.
     */
    private void copyPDUParameter(NonTrapPDU source, NonTrapPDU destination) {
        destination.setRequestId(source.getRequestId());
        destination.setErrorIndex(source.getErrorIndex());
        destination.setErrorStatus(source.getErrorStatus());
        Iterator it = source.getVarBindList().iterator();
        while (it.hasNext()) {
            destination.addVarBind((VarBind) ((VarBind) it.next()).clone());
        }
    }
    
    private void sendData(DatagramPacket response, byte[] data, String logMessage) throws IOException {
        // Replies go to the source address and port of the received datagram, over the same socket
        // that is bound to the trap port.
        DatagramPacket dp = new DatagramPacket(data, data.length, response.getAddress(), response.getPort());
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(logMessage + dp.getAddress().getHostAddress() + ":" + dp.getPort());
        }
        socket.send(dp);
    }
    
    private class WinTrapServiceRunner implements Runnable {
        public void run() {
            boolean again = true;
            logger.info("Trap Server: Waiting for trap from windows trapservice ...");
            // Marks the native source active on the trap service before the first poll, and
            // inactive again once the loop ends.
            if (service) {
                trapService.setIsTrapSourceService(true);
            }
            while (again) {
                try {
                    MessagePacket mp = receiveTrapFromNativeService();
                    if (mp != null) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.finer(mp.toString());
                        }
                        if (service) {
                            trapService.setMessagePacket(mp);
                        }
                    }
                } catch (InterruptedException e) {
                    // Only an interrupt, as sent by destroy, ends the loop; other exceptions are
                    // printed and polling continues.
                    logger.info(e.toString());
                    again = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logger.info("Trap Server: Stopping to wait for trap from windows trapservice");
            if (service) {
                trapService.setIsTrapSourceService(false);
            }                
        }
    }
    
    private class SocketRunner implements Runnable {
        public void run() {
            boolean again = true;
            MessagePacket mp;
            logger.info("Trap Server: Waiting for trap on port " + port + "...");
            if (service) {
                trapService.setIsTrapSourceSocket(true, port);
            }
            // The do-while runs the body at least once, so with -r exactly one receiveTrap call is
            // made, even if it returns null.
            do {
                try {
                    mp = receiveTrap();
                    if (mp != null && logger.isLoggable(Level.FINER)) {
                        logger.finer(mp.toString());
                    }
                    if (service) {
                        // Null results, from rejected v3 traps, are not passed on.
                        if (mp != null)
                            trapService.setMessagePacket(mp);
                    }
                } catch (InterruptedIOException e) {
                    // Timeouts or a closed socket end the loop; other exceptions are printed and
                    // receiving continues.
                    logger.warning(e.toString());
                    again = false;
                } catch (SocketException se) {
                    logger.warning(se.toString());
                    again = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (again && !returnAfterTrapCatch);
            // After the loop the socket source is reported inactive, so the trap service's state
            // matches a receiver that has stopped.
            logger.info("Trap Server: Stopping to wait for trap on port " + port + "...");
            if (service) {
                trapService.setIsTrapSourceSocket(false, port);
            }
        }
    }

}
