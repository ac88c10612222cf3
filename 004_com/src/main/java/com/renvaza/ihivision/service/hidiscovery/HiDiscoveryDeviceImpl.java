/*
 * Runs a CORBA service that periodically multicasts HiDiscovery hello frames on a capture device
 * and pushes each reply to connected clients. The outer class publishes one servant under a name
 * built from the OEM properties and registers it for release. In the servant, start launches a
 * poll thread whose loop asks the client extender for the management network card, sends a hello,
 * parses the replies into HiDiscoveryInfo records and hands them one at a time to setInfo. Each
 * client's addIhvServiceClient call stays blocked on the servant monitor and forwards every new
 * record, and the working counter makes setInfo wait until every client has taken the previous
 * one. A card that cannot be found or read publishes one error record and ends the poll thread
 * until start is called again.
 */
package com.renvaza.ihivision.service.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.exceptionstuff.ThrowableChecker;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.Address;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryDevicePOA;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryInfo;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtender;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.Listener;
import com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.ListenerHelper;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.CaptureDeviceAddressInfo;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetFrame;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;
import com.renvaza.network.hidiscovery.HiDiscoverySync;
import com.renvaza.network.hidiscovery.IPAddressDataSet;
import com.renvaza.network.hidiscovery.MACAddressDataSet;
import com.renvaza.network.hidiscovery.PDU;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.omg.CORBA.COMM_FAILURE;

public class HiDiscoveryDeviceImpl extends IndHiVisionServiceImpl {

    /**
     * Naming-service name of the servant: the common prefix, then the OEM_HIDISCOVERY_NAME_COMPACT
     * property, then "Service".
     */
    public static final String COSNAME_HIDISCOVERYSERVICE =
            IndHiVisionConstants.COSNAME_PREFIX + IndHiVisionConstants.IHV_OEM_PROPERTIES
                    .getProperties().getProperty("OEM_HIDISCOVERY_NAME_COMPACT") + "Service";

    /**
     * Creates the instance
     * 
     * @param args
     *            the program args
     */
    public HiDiscoveryDeviceImpl(final String[] args) {
        super(args);

        final HiDiscoveryDeviceServant servant = new HiDiscoveryDeviceServant();
        // Registering the servant with releaseSupport means its release method runs when the
        // service is released, clearing the listener list.
        this.releaseSupport.addReleasable(servant);
        addServant(servant, COSNAME_HIDISCOVERYSERVICE);
    }

    /**
     * Servant implementation of the HiDiscovery interface
     * 
     * 
     */
    private class HiDiscoveryDeviceServant extends HiDiscoveryDevicePOA
            implements Releasable, Runnable {

        /**
         * Synchronized wrapper because release and the client call threads can reach the list from
         * different threads.
         */
        private final List<Listener> listeners = Collections
                .synchronizedList(new ArrayList<Listener>());
        /**
         * Passed as the wait argument of every multicast hello, bounding how long one hello
         * collects replies.
         */
        private final static int MAX_WAITTIME = 5000;
        /**
         * Reply limit for one hello; it only grows, by 100 each time a hello fills it, and the
         * larger value carries over to later scans.
         */
        private int maxPackets = 100;
        /**
         * Number of connected clients that have not yet finished with the current hidiscoveryInfo;
         * set by setInfo and decremented by each client loop.
         */
        private int working = 0;
        /**
         * Latest published record; client loops detect a new one by reference identity, not by
         * equals.
         */
        private HiDiscoveryInfo hidiscoveryInfo;
        /**
         * Count of client calls currently blocked in addIhvServiceClient; setInfo copies it into
         * working.
         */
        private int connectedClients = 0;

        private CaptureDevice device;
        private Thread pollThread;
        private long cycleTime;
        private HiDiscoveryServiceClientExtender serviceClient;

        /**
         * Constructor
         */
        public HiDiscoveryDeviceServant() {
        }

        /** {@inheritDoc} */
        @Override
        public void test() {
            testBlocked(false);
        }

        /** {@inheritDoc} */
        @Override
        public void release(final ReleaseContext context) {
            logger.info("HiDiscoveryservice releasing " + listeners.size() + " connected Clients");
            listeners.clear();
        }

        /** {@inheritDoc} */
        @Override
        public synchronized void addIhvServiceClient(final IhvServiceCorbaClient client) {
            // The callback reference is narrowed to Listener, and this call then never returns
            // while the client is served: the calling thread becomes the delivery loop for that
            // one client.
            final Listener listener = ListenerHelper.narrow(client);
            this.connectedClients++;
            String threadname = "HiDiscoveryservice.setHiDiscoveryCallback";
            // if several clients are connected, let's count the threads
            if (this.connectedClients > 1) {
                // With more than one client the count is appended, so for example the third
                // concurrent client's thread is named HiDiscoveryservice.setHiDiscoveryCallback3.
                threadname = threadname + this.connectedClients;
            }
            Thread.currentThread().setName(threadname);
            logger.log(Level.FINE, "New Client: {0}, {1} connected Clients", new Object[] {
                    Thread.currentThread().getName(), this.connectedClients });
            // Store the current HiDiscovery Info, in order to notice data
            // changes.
            HiDiscoveryInfo lastHidiscoveryInfo = this.hidiscoveryInfo;
            // The loop ends only on a communication failure or an interrupt; any other throwable
            // is logged and the client keeps being served.
            while (true) {
                try {
                    // wait releases the servant monitor, so setInfo and the poll thread can run
                    // while this client sleeps; a new record object wakes it even if its contents
                    // equal the old one.
                    while (this.hidiscoveryInfo == lastHidiscoveryInfo) {
                        wait();
                    }
                    logger.log(Level.FINER, "send Info to Clients: {0}", Thread.currentThread()
                            .getName());
                    // The remote call is made while holding the servant monitor, so setInfo,
                    // start, stop and the other client loops wait until this client returns.
                    listener.hidiscoveryResult(this.hidiscoveryInfo);
                } catch (final COMM_FAILURE e) {
                    logger.log(
                            Level.WARNING,
                            "Can't send Info, Communication failure occured on thread: : {0}",
                            Thread.currentThread().getName());
                    break;
                } catch (final InterruptedException ie) {
                    logger.info("HiDiscovery service callback interrupted, no longer serving listener");
                    break;
                } catch (final Throwable e) {
                    // Other throwables go through ThrowableChecker.check before being printed; if
                    // check returns, the loop continues with the next record.
                    ThrowableChecker.check(e);
                    e.printStackTrace();
                } finally {
                    logger.log(Level.FINER, "do finally on Thread: {0}", Thread.currentThread()
                            .getName());
                    // This finally runs on every pass, including the breaking ones: it marks the
                    // current record as seen, counts this client as done and wakes setInfo, which
                    // waits for working to reach zero.
                    lastHidiscoveryInfo = this.hidiscoveryInfo;
                    this.working--;
                    notifyAll();
                }
            }

            // this client is no longer served
            this.connectedClients--;
            // From here on setInfo no longer counts this client, so later records wait only for
            // the remaining clients.
            this.listeners.remove(listener);
        }

        /**
         * Set the HiDiscoveryinfo object.
         * 
         * @param hidiscoveryinfo
         *            HiDisocvery object, which shall be send to the clients
         */
        public synchronized void setInfo(final HiDiscoveryInfo hidiscoveryinfo) {

            // if data is only half sent, wait until clients are finished
            while (this.working > 0) {
                // An interrupt restores the thread's interrupt flag and returns without
                // publishing, so the poll thread's next sleep throws at once and its loop ends.
                try {
                    logger.log(Level.FINER,
                            "Thread waits, because Clients are working. Threadname is: {0}",
                            Thread.currentThread().getName());
                    wait();
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            logger.log(Level.FINER, "Threadname: {0}", Thread.currentThread().getName());
            // Publishing sets working to the number of clients, for example 3, and each client
            // loop's finally counts down to 0 before the next setInfo may publish; with no clients
            // working is 0 and the next call does not wait.
            this.hidiscoveryInfo = hidiscoveryinfo;
            this.working = this.connectedClients;
            notifyAll();

        }

        /** {@inheritDoc} */
        @Override
        public void run() {

            try {
                // To avoid double scans just wait a
                // while, perhaps something's being stopped...
                logger.fine("Waiting 1 s for multiple starts");
                // A stop or a second start within this second interrupts the thread here, so a
                // rapidly restarted scanner never scans twice in parallel.
                Thread.sleep(1000);
                logger.fine("Waited 1 s, not interrupted, now scanning");
            } catch (final InterruptedException e) {
                logger.info("HiDiscovery-Scanner interrupted while waiting 1 s for multiple starts");
                return;
            }

            while (true) {
                final long starttime = System.currentTimeMillis();

                // send a hello frame once per cycle
                if (!checkDeviceConnection(starttime)) {
                    // A device failure or an interrupted scan ends the poll thread for good; only
                    // a new start creates another.
                    return;
                }

                final long executionTime = System.currentTimeMillis() - starttime;
                // The sleep tops the cycle up to cycleTime: with cycleTime 30000 and a scan of
                // 7000 the thread sleeps 23000; a scan of 35000 gives -5000, so the next scan
                // begins at once.
                final long waittime = this.cycleTime - executionTime;
                try {
                    if (waittime > 0) {
                        logger.log(Level.FINE, "Wait for next loop(msec): {0}", waittime);
                        Thread.sleep(waittime);
                        logger.fine("ok, come on");
                    } else {
                        logger.log(Level.INFO,
                                "Scan period too short -> scanning permanently. Time gap is: {0}",
                                waittime);

                    }
                } catch (final InterruptedException e) {
                    logger.info("HiDiscovery-Scanner interrupted");
                    return;
                }
            }
        }

        private boolean checkDeviceConnection(final long starttime) {
            try {
                // the management network card is determined anew on every loop
                synchronized (this) {
                    // Holding the servant monitor keeps sendHello(String) and start from swapping
                    // this.device during the scan; setInfo's wait still releases it so clients can
                    // take records. serviceClient must already be set via
                    // setHiDiscoveryServiceClientExtender.
                    setupDevice(this.serviceClient.determineManagementNetworkCard());

                    if (!sendHello()) {
                        logger.info("HiDiscovery-Scanner interrupted");
                        return false;
                    }
                }
            } catch (final DeviceException e) {
                logger.warning("Capture device unplugged");
                // Clients learn of the failure as a record with empty addresses, the false flag,
                // the cycle start time and the exception message.
                setInfo(new HiDiscoveryInfo("", "", false, starttime, e.getMessage()));
                return false;
            }
            return true;
        }

        /**
         * Sends the Hello message and waits for all replys
         * 
         * @return true if the scan has been completed without interruption, false otherwise
         * @throws DeviceException
         */
        private boolean sendHello() throws DeviceException {

            // scanStarted is paired with scanFinished in the finally block, so the extender is
            // told the scan ended even when an exception leaves this method.
            this.serviceClient.scanStarted();
            final List<HiDiscoveryInfo> updateList = new ArrayList<HiDiscoveryInfo>();
            try {
                logger.fine("sendHello()");
                // If the number of the received packets reaches max, the hello is
                // repeated with a limit raised by 100 packets.
                EthernetPacket[] eps;
                while (true) {
                    final PDU pdu = new PDU(2);
                    // A full answer means replies may have been cut off, so the hello is repeated
                    // with a larger limit: 100 replies with limit 100 raise it to 200, and 150
                    // replies then end the loop.
                    eps = HiDiscoverySync.performMulticastOp(this.device, pdu, this.maxPackets,
                            MAX_WAITTIME);
                    if (eps.length < this.maxPackets) {
                        break;
                    }
                    this.maxPackets += 100;
                    logger.log(Level.FINE, "set maxPackets to: {0}", this.maxPackets);
                }
                // Checked after the multicast so a stop during the hello discards the replies
                // instead of delivering them.
                if (Thread.currentThread().isInterrupted()) {
                    return false;
                }

                for (final EthernetPacket ep : eps) {
                    final EthernetFrame ef = ep.getEthernetFrame();
                    // Only Ethernet_I frames carry the PDU payload that is parsed here; other
                    // frame types are skipped.
                    if (!(ef instanceof Ethernet_I)) {
                        continue;
                    }
                    final Ethernet_I e_i = (Ethernet_I) ef;
                    final PDU pdu = (PDU) e_i.getPayload();
                    final List<?> attrlist = pdu.getAttrList();
                    String ipaddress = "";
                    String macaddress = "";
                    logger.log(Level.FINE, "PDU: {0}", pdu.toString());
                    // When a PDU holds several IP or MAC data sets, the last one of each kind
                    // wins.
                    for (int i = 0; i < attrlist.size(); i++) {
                        if (attrlist.get(i) instanceof IPAddressDataSet) {
                            final IPAddressDataSet ipdset = (IPAddressDataSet) attrlist.get(i);
                            ipaddress = ipdset.getIPAddress();
                        } else if (attrlist.get(i) instanceof MACAddressDataSet) {
                            final MACAddressDataSet macdset = (MACAddressDataSet) attrlist.get(i);
                            final MacAddress macAddress = new MacAddress(macdset.getMACAddress());
                            macaddress = macAddress.toFormattedString();
                        }
                    }

                    // Create only a Notification/Object, if we have an ip
                    // Address
                    // or mac Address
                    if (ipaddress.length() > 0 || macaddress.length() > 0) {
                        final HiDiscoveryInfo hidiscoveryinfo =
                                new HiDiscoveryInfo(ipaddress, macaddress, true,
                                        System.currentTimeMillis(), "");
                        updateList.add(hidiscoveryinfo);
                    }
                }

            } catch (final InterruptedException e) {
                return false;
            } catch (final EthernetException e) {
                logger.log(Level.SEVERE, "EthernetException: {0}", e.toString());
                // The message text travels in the DeviceException to checkDeviceConnection, which
                // places it in the error record sent to clients.
                throw new DeviceException("EVENT_HIDISCOVERYSERVICE_CARD_UNPLUGGED");
            } catch (final IOException e) {
                // After an IOException the scan still counts as completed and whatever was parsed
                // before the failure is delivered.
                logger.log(Level.SEVERE, "IOException: {0}", e.toString());
            } finally {
                this.serviceClient.scanFinished();
            }
            logger.fine("send Info to clients");
            // Records are delivered after scanFinished and one at a time; each setInfo waits until
            // every client has taken the previous record.
            while (!updateList.isEmpty()) {
                final HiDiscoveryInfo hidiscoveryInfo = updateList.remove(0);
                setInfo(hidiscoveryInfo);
            }
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public synchronized void stop() {
            logger.fine("stop");
            // stopInternal is synchronized as well, so stop and start share one path and the
            // monitor is held until the poll thread is gone.
            stopInternal();
        }

        /**
         * Interrupts the poll thread and waits for it to exit; the servant monitor is released
         * while waiting so that the poll thread can leave setInfo.
         */
        private synchronized void stopInternal() {
            final Thread thread = this.pollThread;
            if (thread != null) {
                try {
                    thread.interrupt();
                    // wait(100) releases the servant monitor in slices, letting the poll thread
                    // leave setInfo or checkDeviceConnection and die.
                    while (thread.isAlive()) {
                        wait(100);
                    }
                } catch (final InterruptedException e) {
                    logger.severe("Thread interrupted");
                    // Interrupted while waiting, the method returns with pollThread still set.
                    return;
                }
                synchronized (thread) {
                    try {
                        thread.interrupt();
                        thread.join();
                        // pollThread is cleared only if it still refers to the thread just
                        // stopped.
                        if (this.pollThread == thread) {
                            this.pollThread = null;
                        }
                    } catch (final InterruptedException e) {
                        logger.severe("Thread interrupted");
                    }
                }
            }
        }

        /** {@inheritDoc} */
        @Override
        public synchronized void start(final long pollCycleWaittime) throws DeviceException {
            logger.log(Level.INFO, "PollCycleWaittime: {0}", pollCycleWaittime);
            // Stopping first leaves at most one poll thread started by this method.
            stopInternal();
            try {
                // cycleTime is written before Thread.start, so the new thread sees the value
                // through the start ordering.
                this.cycleTime = pollCycleWaittime;
                this.pollThread = new Thread(this, "HiDiscoveryscanner");
                this.pollThread.start();
                logger.fine("Start completed successfully");
            } catch (final Throwable t) {
                // DeviceException extends Exception, so we need that check!
                logger.log(Level.SEVERE, "Cannot start: {0}", t.toString());
                // Throwables other than DeviceException are logged and not rethrown, so the caller
                // sees start return normally.
                if (t instanceof DeviceException) {
                    throw (DeviceException) t;
                }
            }
        }

        /** {@inheritDoc} */
        @Override
        public synchronized void sendHello(final String netDevice) throws DeviceException {
            logger.log(Level.INFO, "DeviceName: {0}", netDevice);
            try {
                // A one-shot scan on the named card rather than the management card; the periodic
                // loop picks its own card again on its next cycle.
                setupDevice(netDevice);
                if (sendHello()) {
                    logger.finer("send hello completed without errors");
                }
                // A scan counts as successful here when no exception escapes, even if sendHello
                // returned false after an interrupt.
                EventManager
                        .instance()
                        .addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                System.getProperty("user.name"), "", "",
                                "Successful HiDiscovery Scan Operation");
            } catch (final DeviceException e) {
                EventManager
                        .instance()
                        .addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                System.getProperty("user.name"), "", "",
                                "Failing HiDiscovery Scan Operation");
                // Device failures are audited and rethrown to the caller; any other throwable is
                // audited and logged but not rethrown.
                throw e;
            } catch (final Throwable t) {
                logger.log(Level.SEVERE, "Cannot send hello: device:{0}, {1}", new Object[] {
                        netDevice, t.toString() });
                EventManager
                        .instance()
                        .addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                System.getProperty("user.name"), "", "",
                                "Failing HiDiscovery Scan Operation");
            }
        }

        private void setupDevice(final String netDevice) throws DeviceException {
            try {
                // device is cleared first so that after any failure it stays null instead of
                // pointing at the previous card.
                this.device = null;
                for (final CaptureDevice dev : EthernetCapture.getCaptureDevices()) {
                    // Exact, case-sensitive match on the capture device name; the first match
                    // wins.
                    if (dev.getName().equals(netDevice)) {
                        this.device = dev;
                        return;
                    }
                }
                logger.log(Level.SEVERE, "Cannot find capture device with the name: {0}", netDevice);
            } catch (final EthernetException e) {
                logger.log(Level.SEVERE, "Cannot determine capture devices: {0}", e.getMessage());
            }

            // Reached when no device matched or enumeration failed, in both cases after the reason
            // was logged.
            throw new DeviceException();
        }

        /** {@inheritDoc} */
        @Override
        public com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice[] getCaptureDeviceList()
                throws DeviceException {
            CaptureDevice[] list;
            try {
                list = EthernetCapture.getCaptureDevices();
                final com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice[] hidList =
                        new com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice[list.length];
                for (int i = 0; i < list.length; i++) {
                    logger.log(Level.FINER, "getCaptureDeviceList started, device: {0}", list[i]);
                    hidList[i] =
                            new com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice();
                    hidList[i].name = list[i].getName();
                    hidList[i].description = list[i].getDescription();
                    hidList[i].loopback = list[i].isLoopback();
                    // A device without a MAC address is sent as an empty string, since a CORBA
                    // string field cannot carry null.
                    if (list[i].getMacAddress() != null) {
                        hidList[i].macAddress = list[i].getMacAddress().toString();
                    } else {
                        hidList[i].macAddress = "";
                    }
                    // Each capture address is copied field by field into the CORBA Address struct,
                    // keeping the order of the capture list.
                    final CaptureDeviceAddressInfo[] addrinfo = list[i].getAddresses();
                    hidList[i].addressList = new Address[addrinfo.length];
                    for (int j = 0; j < addrinfo.length; j++) {
                        hidList[i].addressList[j] = new Address();
                        hidList[i].addressList[j].address = addrinfo[j].getAddress();
                        hidList[i].addressList[j].netmask = addrinfo[j].getNetmask();
                        hidList[i].addressList[j].broadcastAddress = addrinfo[j]
                                .getBroadcastAddress();
                        hidList[i].addressList[j].destinationAddress = addrinfo[j]
                                .getDestinationAddress();
                    }
                }
                return hidList;
            } catch (final EthernetException e) {
                // Enumeration failures reach the caller as a DeviceException without a message.
                throw new DeviceException();
            }
        }

        /** {@inheritDoc} */
        @Override
        public void setHiDiscoveryServiceClientExtender(
                final HiDiscoveryServiceClientExtender client) {
            // Must be set before start or the periodic scan, since the poll loop uses this
            // extender for the card name and the scan start and finish notices.
            this.serviceClient = client;
        }
    }

}
