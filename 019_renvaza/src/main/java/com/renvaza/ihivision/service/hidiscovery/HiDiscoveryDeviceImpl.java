/*
 * Runs a CORBA service that scans the network with HiDiscovery multicast requests on a capture
 * device and pushes each reply to connected clients. The constructor builds one servant, hands it
 * to release support and registers it under a name built from an OEM property. start launches a
 * poll thread that, once a cycle, resolves the management card through the client extender, sends
 * a hello and turns each reply that carries an IP or MAC address into a HiDiscoveryInfo. Results
 * pass through setInfo, a one-slot handoff on the servant monitor: each addIhvServiceClient call
 * blocks in its own thread, and setInfo waits until all of them have taken the current info.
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

/**
 * Service process class whose own work is limited to creating and registering the HiDiscovery
 * servant; logger, releaseSupport and addServant come from IndHiVisionServiceImpl.
 */
public class HiDiscoveryDeviceImpl extends IndHiVisionServiceImpl {

        /**
         * The Constant COSNAME_HIDISCOVERYSERVICE.
         */
        public static final String COSNAME_HIDISCOVERYSERVICE = "" + IndHiVisionConstants.COSNAME_PREFIX
                        + IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HIDISCOVERY_NAME_COMPACT") + "Service";

        /**
         * Instantiates a new HiDiscovery service and registers its servant.
         * 
         * @param args the args
         */
        public HiDiscoveryDeviceImpl(String[] args) {
                // The superclass constructor must run first because releaseSupport, addServant and
                // logger belong to it.
                super(args);
                HiDiscoveryDeviceServant hidiServiceServant = new HiDiscoveryDeviceServant();
                // Adding the servant to release support means release runs on the servant when the
                // service shuts down.
                releaseSupport.addReleasable(hidiServiceServant);
                addServant(hidiServiceServant, COSNAME_HIDISCOVERYSERVICE);
        }

        /**
         * One object serves the CORBA operations and is also the Runnable body of the poll thread,
         * so its monitor guards hidiscoveryInfo, working, connectedClients, device and pollThread
         * for both sides.
         */
        private class HiDiscoveryDeviceServant extends HiDiscoveryDevicePOA implements Releasable, Runnable {

                /** The listeners. */
                private final List<Listener> listeners = Collections.synchronizedList(new ArrayList<Listener>());

                /**
                 * Capture timeout, each packet has o have been read within this timeout.
                 */
                private static final int MAX_WAITTIME = 5 * 1000;

                /**
                 * Number of Packets, which the driver accepts to read at a time
                 */
                private int maxPackets = 100;

                /**
                 * counts, how often Info has to be read and how often it already have been read
                 */
                private int working = 0;

                /**
                 * Info, returned to Client
                 */
                private HiDiscoveryInfo hidiscoveryInfo;

                /**
                 * counts connected clients
                 */
                private int connectedClients = 0;

                /**
                 * The pc-Device, on which capturing was started.
                 */
                private CaptureDevice device;

                /**
                 * Thread running the periodic HiDiscovery scan
                 */
                private Thread pollThread;

                /**
                 * cycleTime for while loop
                 */
                private long cycleTime;

                /**
                 * holds the serviceClient to get events from.
                 */
                private com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtender serviceClient;

                /**
                 * Constructor
                 */
                public HiDiscoveryDeviceServant() {
                        // nothing to do here...
                }

                /**
                 * simple test to be able to debug the service implementation.
                 */
                public void test() {
                        testBlocked(false);
                }

                /**
                 * {@inheritDoc}
                 */
                public void release(ReleaseContext context) {
                        // Only the listener list is emptied here; the poll thread and any callers
                        // blocked in addIhvServiceClient are left as they are.
                        logger.info("HiDiscoveryservice releasing " + listeners.size() + " connected Clients");
                        listeners.clear();
                }

                /**
                 * Sends information to all registered clients
                 * 
                 * @param serviceClient the serviceClient to be registered.
                 */
                public synchronized void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {
                        // The generated helper narrow raises a CORBA BAD_PARAM if the object does
                        // not support Listener; that happens before any counting, so the counters
                        // stay unchanged.
                        Listener cb = ListenerHelper.narrow(serviceClient);

                        // Counted before the loop, so the next setInfo sets working to a value
                        // that includes this caller.
                        connectedClients++;
                        String threadName = "HiDiscoveryservice.setHiDiscoveryCallback";
                        // Only the second and later concurrent clients get the count appended,
                        // e.g. the third gets "HiDiscoveryservice.setHiDiscoveryCallback3", which
                        // tells their log lines apart.
                        if (connectedClients > 1) {
                                threadName = threadName + connectedClients;
                        }
                        Thread.currentThread().setName(threadName);

                        logger.log(Level.FINE, "New Client: {0}, {1} connected Clients", new Object[] { Thread.currentThread().getName(),
                                        connectedClients });
                        // The info current at registration is taken as already seen, so a new
                        // client receives only results published after it joined.
                        HiDiscoveryInfo lastPacket = hidiscoveryInfo;
                        // The call blocks for the life of the subscription and returns only after
                        // a COMM_FAILURE or an interrupt breaks out of this loop.
                        while (true) {
                                try {
                                        // The loop compares references, so wakeups caused by other
                                        // clients' notifyAll leave this caller waiting; wait
                                        // releases the monitor so setInfo and other clients can
                                        // run.
                                        while (hidiscoveryInfo == lastPacket) {
                                                wait();
                                        }
                                        logger.log(Level.FINER, "send Info to Clients: {0}", Thread.currentThread().getName());
                                        // The remote call is made while holding the servant
                                        // monitor, so a slow client delays setInfo and every other
                                        // client until it returns.
                                        cb.hidiscoveryResult(hidiscoveryInfo);
                                } catch (COMM_FAILURE cf) {
                                        logger.log(Level.WARNING, "Can't send Info, Communication failure occured on thread: : {0}", Thread.currentThread()
                                                        .getName());
                                        break;
                                } catch (InterruptedException e) {
                                        logger.info("HiDiscovery service callback interrupted, no longer serving listener");
                                        break;
                                } catch (Throwable t) {
                                        ThrowableChecker.check(t);
                                        // Any other throwable is printed and the loop continues to
                                        // wait for the next info for this client.
                                        t.printStackTrace();
                                } finally {
                                        logger.log(Level.FINER, "do finally on Thread: {0}", Thread.currentThread().getName());
                                        // The finally runs on every pass, including the breaking
                                        // ones, so the handled info is remembered and working
                                        // drops by one; with two clients, setInfo sets working to
                                        // 2 and it reaches 0 after both have passed here.
                                        lastPacket = hidiscoveryInfo;
                                        working--;
                                        // Wakes a setInfo blocked on working > 0 as well as the
                                        // other waiting clients.
                                        notifyAll();
                                }
                        }

                        // After the loop ends, later publishes wait for one client fewer.
                        connectedClients--;
                        listeners.remove(cb);
                }

                /**
                 * Collects information, send by devices and updates data
                 * 
                 * @param hidiscoveryInfo Information, to be sent to the client
                 */
                public synchronized void setInfo(HiDiscoveryInfo hidiscoveryInfo) {
                        // A new info is published only after every client counted at the previous
                        // publish has passed its finally; with no clients working is 0 and
                        // publishing is immediate.
                        while (working > 0) {
                                try {
                                        logger.log(Level.FINER, "Thread waits, because Clients are working. Threadname is: {0}", Thread.currentThread()
                                                        .getName());
                                        wait();
                                } catch (InterruptedException ie) {
                                        // The interrupt flag is restored and this info is dropped;
                                        // the poll thread then ends at its next sleep or interrupt
                                        // check in run.
                                        Thread.currentThread().interrupt();
                                        return;
                                }
                        }

                        logger.log(Level.FINER, "Threadname: {0}", Thread.currentThread().getName());

                        // working is set to the current client count, e.g. 3 connected clients
                        // give working = 3, and notifyAll releases all of them to send this info.
                        this.hidiscoveryInfo = hidiscoveryInfo;
                        working = connectedClients;
                        notifyAll();
                }

                /**
                 * Performs the polling
                 */
                public void run() {
                        try {
                                logger.fine("Waiting 1 s for multiple starts");
                                // The one-second delay lets a quickly repeated start, which
                                // interrupts this thread through stopInternal, end it before any
                                // scan is made.
                                Thread.sleep(1000);
                                logger.fine("Waited 1 s, not interrupted, now scanning");
                        } catch (InterruptedException e) {
                                logger.info("HiDiscovery-Scanner interrupted while waiting 1 s for multiple starts");
                                return;
                        }
                        while (true) {
                                // The cycle is timed from here, so the scan time is subtracted
                                // from cycleTime below.
                                long startTime = System.currentTimeMillis();
                                try {
                                        // Device setup and the hello run under the servant monitor
                                        // so they don't overlap with start, stop or
                                        // sendHello(String); the monitor is given up only while
                                        // setInfo waits inside.
                                        synchronized (this) {
                                                // serviceClient must have been set through
                                                // setHiDiscoveryServiceClientExtender before start.
                                                setupDevice(serviceClient.determineManagementNetworkCard());
                                                if (!sendHello()) {
                                                        logger.info("HiDiscovery-Scanner interrupted");
                                                        return;
                                                }
                                        }
                                } catch (DeviceException ex) {
                                        logger.warning("Capture device unplugged");
                                        // Clients get an info with empty addresses, false, the
                                        // start time and the exception message, after which the
                                        // poll thread ends; a new start is needed to scan again.
                                        setInfo(new HiDiscoveryInfo("", "", false, startTime, ex.getMessage()));
                                        return;
                                }
                                long requiredTime = System.currentTimeMillis() - startTime;
                                // With cycleTime 10000 and a 6500 ms scan the thread sleeps 3500
                                // ms; with a 12000 ms scan waittime is -2000 and the next scan
                                // starts at once.
                                long waittime = cycleTime - requiredTime;

                                try {
                                        if (waittime > 0) {
                                                logger.log(Level.FINE, "Wait for next loop(msec): {0}", waittime);
                                                Thread.sleep(waittime);
                                                logger.fine("ok, come on");
                                        } else {
                                                logger.log(Level.INFO, "Scan period too short -> scanning permanently. Time gap is: {0}", waittime);
                                        }
                                } catch (InterruptedException e) {
                                        logger.info("HiDiscovery-Scanner interrupted");
                                        return;
                                }
                        }
                }

                /**
                 * Sends out a Hello
                 * 
                 * @return true, if the current thread is not interrupted while communicating
                 * @throws DeviceException Capture device is unplugged
                 */
                private boolean sendHello() throws DeviceException {
                        // scanStarted and scanFinished bracket every scan; the finally makes
                        // scanFinished run on every path, including exceptions and the interrupt
                        // return.
                        serviceClient.scanStarted();
                        List<HiDiscoveryInfo> list = new ArrayList<HiDiscoveryInfo>();
                        try {
                                logger.fine("sendHello()");
                                PDU pdu = null;
                                EthernetPacket retPackets[] = null;

                                while (true) {
                                        // A fresh PDU is built for each attempt, since the same
                                        // variable is later reused for reply payloads.
                                        pdu = new PDU(2);
                                        retPackets = HiDiscoverySync.performMulticastOp(device, pdu, maxPackets, MAX_WAITTIME);
                                        // Fewer replies than the limit means all were read; 100
                                        // replies at a limit of 100 raise it to 200 and repeat the
                                        // whole multicast. maxPackets is a field, so later scans
                                        // start from the raised limit.
                                        if (retPackets.length < maxPackets) {
                                                break;
                                        } else {
                                                maxPackets += 100;
                                                logger.log(Level.FINE, "set maxPackets to: {0}", maxPackets);
                                        }
                                }
                                // The interrupt is checked once the replies are gathered; in that
                                // case nothing is published.
                                if (Thread.currentThread().isInterrupted()) {
                                        return false;
                                }

                                for (EthernetPacket packet : retPackets) {
                                        EthernetFrame frame = packet.getEthernetFrame();
                                        // Only Ethernet_I frames are read, and their payload is
                                        // taken as a PDU.
                                        if (frame instanceof Ethernet_I) {
                                                Ethernet_I ePacket = (Ethernet_I) frame;
                                                pdu = (PDU) ePacket.getPayload();

                                                List vec = pdu.getAttrList();
                                                String ipAddr = "";
                                                String macAddr = "";
                                                logger.log(Level.FINE, "PDU: {0}", pdu.toString());

                                                // If a reply holds several datasets of one kind, the
                                                // last one wins.
                                                for (int j = 0; j < vec.size(); j++) {
                                                        if (vec.get(j) instanceof IPAddressDataSet) {
                                                                IPAddressDataSet ds = (IPAddressDataSet) vec.get(j);
                                                                ipAddr = ds.getIPAddress();
                                                        } else if (vec.get(j) instanceof MACAddressDataSet) {
                                                                MACAddressDataSet ds = (MACAddressDataSet) vec.get(j);
                                                                MacAddress ma = new MacAddress(ds.getMACAddress());
                                                                macAddr = ma.toFormattedString();
                                                        }
                                                }
                                                // Replies with neither an IP nor a MAC address are
                                                // skipped.
                                                if (ipAddr.length() > 0 || macAddr.length() > 0) {
                                                        // Each entry gets its own timestamp and true, where
                                                        // the failure path in run passes false.
                                                        list.add(new HiDiscoveryInfo(ipAddr, macAddr, true, System.currentTimeMillis(), ""));
                                                }
                                        }
                                }
                        } catch (InterruptedException ie) {
                                // An interrupt inside the multicast call returns false without
                                // publishing anything; the finally still reports scanFinished.
                                return false;
                        } catch (EthernetException e) {
                                logger.log(Level.SEVERE, "EthernetException: {0}", e.toString());
                                // An EthernetException is reported as a DeviceException carrying
                                // an event key, which in run ends the poll thread.
                                throw new DeviceException("EVENT_HIDISCOVERYSERVICE_CARD_UNPLUGGED");
                        } catch (IOException ioe) {
                                // An IOException is only logged; entries already collected are
                                // still published and the method returns true.
                                logger.log(Level.SEVERE, "IOException: {0}", ioe.toString());
                        } finally {
                                serviceClient.scanFinished();
                        }
                        logger.fine("send Info to clients");
                        // Entries are published in reply order, and each setInfo blocks until all
                        // clients have taken the entry before it.
                        while (!list.isEmpty()) {
                                setInfo(list.remove(0));
                        }
                        return true;

                }

                /**
                 * Stops the current polling
                 * 
                 * @{inheritDoc}
                 */
                public synchronized void stop() {
                        logger.fine("stop");
                        stopInternal();
                }

                /**
                 * Stops the current polling
                 */
                private synchronized void stopInternal() {
                        // Interrupts the scanner and waits for it to end; the servant monitor is
                        // released while waiting so that the scanner can leave setInfo. pollThread is
                        // cleared only after a completed wait.
                        final Thread thread = pollThread;
                        if (thread != null) {
                                try {
                                        // The interrupt reaches the scanner in its sleep, in the
                                        // wait inside setInfo, or in the multicast call.
                                        thread.interrupt();
                                        while (thread.isAlive()) {
                                                // wait(100) re-checks every 100 ms, so no notify
                                                // from the scanner is needed for this loop to end.
                                                wait(100);
                                        }
                                        // While this thread waited, another start could have
                                        // entered and set a new pollThread; the check keeps that
                                        // newer thread from being cleared.
                                        if (pollThread == thread) {
                                                pollThread = null;
                                        }
                                } catch (InterruptedException e) {
                                        // If the caller is interrupted, pollThread stays set and
                                        // the old scanner may still be running.
                                        logger.severe("Thread interrupted");
                                }
                        }
                }

                /**
                 * Starts the polling
                 * 
                 * @param pollCycleWaittime the pollCycleWaittime
                 * @throws DeviceException Capture device is unplugged
                 * @{inheritDoc}
                 */
                public synchronized void start(final long pollCycleWaittime) throws DeviceException {

                        logger.log(Level.INFO, "PollCycleWaittime: {0}", pollCycleWaittime);

                        // Any running scanner is ended before a new one is made.
                        stopInternal();

                        try {
                                // cycleTime is set before start, so the new thread sees it through
                                // the happens-before of Thread.start.
                                cycleTime = pollCycleWaittime;
                                pollThread = new Thread(this, "HiDiscoveryscanner");
                                pollThread.start();

                                logger.fine("Start completed successfully");
                        } catch (Throwable t) {
                                // Throwables other than DeviceException are only logged, and start
                                // returns normally.
                                logger.log(Level.SEVERE, "Cannot start: {0}", t.toString());
                                if (t instanceof DeviceException) {
                                        throw (DeviceException) t;
                                }
                        }
                }

                /**
                 * Sends out a Hello
                 * 
                 * @param deviceName deviceName
                 * @throws DeviceException Capture device is unplugged
                 * @{inheritDoc}
                 */
                public synchronized void sendHello(String deviceName) throws DeviceException {
                        logger.log(Level.INFO, "DeviceName: {0}", deviceName);

                        try {
                                // The one-shot scan runs on the caller's thread under the monitor
                                // and publishes through setInfo, so the call can block until
                                // connected clients have taken each result.
                                setupDevice(deviceName);
                                if (sendHello()) {
                                        logger.finer("send hello completed without errors");
                                }
                                // The success event is recorded whenever no exception escaped,
                                // including when sendHello returned false.
                                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"), "",
                                                "", "Successful HiDiscovery Scan Operation");
                                return;
                        } catch (DeviceException t) {
                                // An unplugged or missing device is audited as a failure and
                                // rethrown to the caller.
                                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"), "",
                                                "", "Failing HiDiscovery Scan Operation");
                                throw t;
                        } catch (Throwable t) {
                                // Any other throwable is logged, not rethrown, and leads to the
                                // failure event after the catch blocks.
                                logger.log(Level.SEVERE, "Cannot send hello: device:{0}, {1}", new Object[] { deviceName, t.toString() });
                        }
                        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"), "", "",
                                        "Failing HiDiscovery Scan Operation");
                }

                /**
                 * Setup the device for communication
                 * 
                 * @param deviceName device name
                 * @throws DeviceException Capture device is unplugged
                 */
                private void setupDevice(String deviceName) throws DeviceException {
                        try {
                                // device is cleared first, so a failed lookup leaves no earlier
                                // device in place.
                                device = null;
                                CaptureDevice[] devs = EthernetCapture.getCaptureDevices();
                                for (CaptureDevice dev : devs) {
                                        // The first capture device whose name matches exactly is
                                        // used.
                                        if (dev.getName().equals(deviceName)) {
                                                device = dev;
                                                return;
                                        }
                                }
                                logger.log(Level.SEVERE, "Cannot find capture device with the name: {0}", deviceName);
                        } catch (EthernetException eex) {
                                logger.log(Level.SEVERE, "Cannot determine capture devices: {0}", eex.getMessage());
                        }
                        // Both a missing name and a failed device listing end here with a
                        // DeviceException that has no message.
                        throw new DeviceException();

                }

                /**
                 * Get a list of available capture devices on the pc.
                 * 
                 * @return a list of available capture devices on the pc.
                 * @throws DeviceException the capture devices cannot be determined
                 */
                public com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice[] getCaptureDeviceList() throws DeviceException {
                        try {
                                com.renvaza.network.ethernet.CaptureDevice[] devs = EthernetCapture.getCaptureDevices();
                                // Each library capture device is copied field by field into the
                                // CORBA struct of the same position.
                                com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice[] retList = new com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice[devs.length];
                                for (int i = 0; i < devs.length; i++) {
                                        logger.log(Level.FINER, "getCaptureDeviceList started, device: {0}", devs[i]);
                                        retList[i] = new com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice();
                                        retList[i].name = devs[i].getName();
                                        retList[i].description = devs[i].getDescription();
                                        retList[i].loopback = devs[i].isLoopback();
                                        // CORBA struct string fields must not be null when
                                        // marshalled, so a device without a MAC address gets an
                                        // empty string.
                                        if (devs[i].getMacAddress() != null) {
                                                retList[i].macAddress = devs[i].getMacAddress().toString();
                                        } else {
                                                retList[i].macAddress = "";
                                        }

                                        CaptureDeviceAddressInfo[] addrs = devs[i].getAddresses();
                                        // One Address per capture address; a device without
                                        // addresses gets an empty array.
                                        retList[i].addressList = new Address[addrs.length];
                                        for (int j = 0; j < addrs.length; j++) {
                                                retList[i].addressList[j] = new Address();
                                                retList[i].addressList[j].address = addrs[j].getAddress();
                                                retList[i].addressList[j].netmask = addrs[j].getNetmask();
                                                retList[i].addressList[j].broadcastAddress = addrs[j].getBroadcastAddress();
                                                retList[i].addressList[j].destinationAddress = addrs[j].getDestinationAddress();
                                        }
                                }
                                return retList;
                        } catch (EthernetException e) {
                                // A failed listing is reported as a DeviceException without a
                                // message.
                                throw new DeviceException();
                        }

                }

                /**
                 * @see com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryDeviceOperations#setHiDiscoveryServiceClientExtender(com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtender)
                 */
                @Override
                public void setHiDiscoveryServiceClientExtender(HiDiscoveryServiceClientExtender serviceClient) {
                        // Stored for the poll thread and sendHello, both of which call
                        // scanStarted, scanFinished and determineManagementNetworkCard on it.
                        this.serviceClient = serviceClient;
                }
        }

}
