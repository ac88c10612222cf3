package com.renvaza.ihivision.service.ping;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyFormatError;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.exceptionstuff.ThrowableChecker;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.servicemgmt.ServiceManagementImpl;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.OneToOneNatEntry;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange;
import com.renvaza.ihivision.service.ping.corba.pingservice.Listener;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDevicePOA;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo;
import com.renvaza.network.icmp.AsyncPingListener;
import com.renvaza.network.icmp.AsyncPingPool;
import com.renvaza.network.icmp.AsyncPingResult;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Implementation of IHV service PingDevice: Performs ping scanning of a given
 * number IP subNetwork ranges of devices.
 */
public class PingDeviceImpl extends IndHiVisionServiceImpl {
    /** This service short name */
    public static final String PINGSERVICE_NAME = "PingService";

    /** This service cos name (of implementation) */
    public static final String COSNAME_PINGSERVICE = IndHiVisionConstants.COSNAME_PREFIX + PINGSERVICE_NAME;

    /** This service ServiceManagement cos name */
    public static final String COSNAME_SERVICEMGMT = IndHiVisionConstants.COSNAME_PREFIX + "ServiceManagement." + PINGSERVICE_NAME;

    /** Enumeration needed to interrupt correctly */
    private enum InterruptType {
        /** Interrupt running scan and trigger next scan */
        interrupt,

        /** terminate process completely */
        terminate,

        /** trigger next scan */
        trigger
    } // enum InterruptType

    /** Main class of this service */
    private class PingDeviceServant extends PingDevicePOA implements Releasable, AsyncPingListener, Runnable {
        /** List of connected listeners */
        private final List<Listener> listeners = Collections.synchronizedList(new ArrayList<Listener>());

        /** Thread pinging all devices in table */
        private Thread pollThread;

        /** Time given to processes to bring up frontends before starting pining (msec) */
        private long initialPingWaittime;

        /** Time in milliseconds between two ping calls */
        private long pingWaittime;

        /** Ping timeout in milliseconds */
        private int pingTimeout;

        /** Time in milliseconds between two cyclic ping scans */
        private long cycleTime;

        /** The address ranges to scan */
        private AddressRange[] addressRange;

        /** How often a packet is sent to a target that does not answer */
        private static final int PING_RETRIES = 2;

        /** The ping pool */
        private final AsyncPingPool pingPool;

        /** The rate with which the network will be scanned */
        private final ApplicationProperty netScanRate;

        /** The ping timeout property */
        private final ApplicationProperty pingTimeoutProp;

        /** The overall number of addresses to ping, will be set during scan */
        private int numAddressesTotal;

        /** The number of addresses done */
        private int numAddressesDone;

        /** use to check if interrupted */
        private InterruptType interruptType = InterruptType.terminate;

        /** Wakes interruptCurrentScan() up after interruption */
        private final ThreadSemaphore interruptWaiter = new ThreadSemaphore();

        /** Wakes ping loop up after interruption */
        private final ThreadSemaphore triggerWaiter = new ThreadSemaphore();

        /**
         * Creates this servant
         * 
         * @param netScanRate property for net scan rate
         * @param pingTimeoutProp property for ping timeout
         * @throws SocketException if the ping pool cannot be created
         */
        public PingDeviceServant(ApplicationProperty netScanRate, ApplicationProperty pingTimeoutProp) throws SocketException {
            super();
            // Creating the pool can fail with SocketException, which PingService reports as a raw
            // socket failure.
            pingPool = new AsyncPingPool();
            this.netScanRate = netScanRate;
            this.pingTimeoutProp = pingTimeoutProp;
        } // PingDeviceServant()

        /**
         * {@inheritDoc}
         */
        @Override
        public void release(ReleaseContext context) {
            logger.info("Pingservice releasing " + listeners.size() + " connected Clients");
            // Clients blocked in addIhvServiceClient() are not woken here; they return at their
            // next 10 s check.
            listeners.clear();
        }

        /**
         * {@inheritDoc}
         */
        public void test() {
            PingDeviceImpl.this.testBlocked(false);
        } // test()

        /**
         * {@inheritDoc}
         */
        public void addIhvServiceClient(IhvServiceCorbaClient client) {
            Listener listener = ListenerHelper.narrow(client);
            String s;
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                s = "Pingservice.setPingCallback" + listeners.size();
                Thread.currentThread().setName(s);
                logger.info("New Client: " + Thread.currentThread().getName() + ", " + listeners.size() + " connected Clients");
            } // synchronized listeners

            // Blocks the calling client for as long as its listener stays registered. The 10 s
            // timeout rechecks membership, so a removal by release() is noticed within 10 s, while
            // a removal in fireCBs() wakes this wait at once via notifyAll.
            while (listeners.contains(listener)) {
                try {
                    synchronized (listener) {
                        listener.wait(10000);
                    } // synchronized listener
                } catch (InterruptedException e) {
                    logger.info("Ping service callback interrupted, no longer serving listener");
                    listeners.remove(listener);
                    return; // abort thread
                }
            } // while
            logger.info("Client thread : " + Thread.currentThread().getName() + " no longer connected, " + listeners.size() + " connected Clients");
        } // addIhvServiceClient()

        /**
         * @param pingInfo Transferobject to send to each
         */
        public void fireCBs(PingInfo pingInfo) {
            // The list lock is held across the remote calls, so new registrations and release()
            // wait until every listener has been served.
            synchronized (listeners) {
                Iterator<Listener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    Listener listener = null;
                    try {
                        // Any failure of one callback, including runtime errors, removes only that
                        // listener; the remaining listeners still receive this result.
                        listener = iterator.next();
                        // reduce logging volume
                        if (logger.isLoggable(Level.FINER)) {
                            logger.finer("Sending CB to listener " + listener);
                        }
                        listener.pingResult(pingInfo);
                    } catch (Throwable t) {
                        ThrowableChecker.check(t);
                        // Corba callback failed
                        logger.info("Error in CORBA Callback. Removing listener from list");
                        // remove listener
                        iterator.remove();
                        // Wakes the addIhvServiceClient() call waiting on this listener so it
                        // returns now instead of at its next 10 s check.
                        synchronized (listener) {
                            listener.notifyAll();
                        }
                    }
                } // while
            } // synchronized listeners
        } // fireCBs()

        /**
         * @param start If <code>true</code>, it fires scan start, else fire scan end.
         */
        private void fireScanStartStop(boolean start) {
            synchronized (listeners) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("fireScanStartStop(" + start + ")");
                }
                Iterator<Listener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    Listener listener = null;
                    try {
                        listener = iterator.next();
                        if (logger.isLoggable(Level.FINER)) {
                            logger.finer("Sending scanStart/Stop to listener " + listener);
                        }
                        listener.pingResult(new PingInfo("0.0.0.0", MacAddress.NULL_ADDRESS.toString(), false, false, 0, 0, start ? 0.0 : 100.0, ""));
                        if (start) {
                            listener.scanStart();
                        } else {
                            listener.scanEnd();
                        }
                    } catch (Throwable t) {
                        ThrowableChecker.check(t);
                        // Corba callback failed
                        logger.info("Error in CORBA Callback. Removing listener from list");
                        // remove listener
                        iterator.remove();
                        // Same wake-up as in fireCBs(), so the blocked registration call returns.
                        synchronized (listener) {
                            listener.notifyAll();
                        }
                    }
                } // while
            } // synchronized listeners
        } // fireScanStartStop()

        /**
         * {@inheritDoc}
         */
        public synchronized void stop() {
            logger.fine("stop pollThread");
            // Holds the servant lock while joining, so a concurrent start() waits until the thread
            // has ended.
            stopInternal();
        } // stop()

        /**
         * Stops the poll thread.
         */
        private synchronized void stopInternal() {
            Thread _pollThread;
            // Loops until run() clears pollThread in its finally block; an interrupted join
            // retries the same thread.
            while ((_pollThread = pollThread) != null) {
                try {
                    logger.fine("Terminating pollThread");
                    // terminate makes run() return from its interrupt handler instead of parking
                    // or restarting the pass.
                    interruptType = InterruptType.terminate;
                    _pollThread.interrupt();
                    _pollThread.join();
                    logger.fine("pollThread terminated successfully");
                } catch (InterruptedException e) {
                    logger.severe("Thread interrupted");
                }
            } // while
            // Done after the join, so pings queued by the last loop pass are cancelled as well.
            pingPool.cancelAll();
        } // stopInternal()

        /**
         * Will halt the pollThread and keep it running in triggerWaiter.waitForNotify(). Needs to be triggered to be
         * restarted (by {@link #start(int, int, AddressRange[], boolean)}).
         * 
         * @throws InterruptedException if the pollThread couldn't be woken up.
         */
        private void haltPollThread() throws InterruptedException {
            // Must be set before the interrupt so run() parks in triggerWaiter instead of ending
            // or rescanning. Requires a running pollThread; the wait below returns once run()
            // signals interruptWaiter from its trigger handler.
            interruptType = InterruptType.trigger;
            logger.fine("Interrupting pollThread and waiting for its exception handling");
            pollThread.interrupt();
            interruptWaiter.waitForNotify();
            pingPool.cancelAll();
        } // haltPollThread()

        /**
         * {@inheritDoc}
         */
        public void interruptCurrentScan() {
            // poll thread not running?
            if (pollThread == null) {
                return;
            }
            // set interrupt type
            interruptType = InterruptType.interrupt;
            // interrupt current scan
            logger.info("Interrupting current scan");
            // interruptType is already interrupt here, so run() abandons only the current pass or
            // cycle wait, signals interruptWaiter and keeps the thread alive.
            pollThread.interrupt();
            logger.info("Interruped current scan");
            do {
                try {
                    // Blocks until run() has signalled interruptWaiter after handling the
                    // interruption.
                    interruptWaiter.waitForNotify();
                    logger.info("Interruped current scan done");
                } catch (InterruptedException e) {
                    logger.severe("interruptCurrentScan: interrupted while waiting for end of current scan");
                }
            } while (false);
            pingPool.cancelAll();
            logger.info("cancel pings done");
        } // interruptCurrentScan()

        /**
         * {@inheritDoc}
         */
        public synchronized void start(int _initialWaitTime, int _cycleTime, AddressRange[] _addressRange, boolean useArp) {
            pingPool.setArp_used(useArp);
            try {
                // if logging enabled, give more information
                if (logger.isLoggable(Level.INFO)) {
                    logger.info("start scanning, InitialPingWaittime: " + _initialWaitTime + ", PingWaittime: " + pingWaittime + ", PingTimeout: " + pingTimeout + ", CycleTime: "
                            + _cycleTime);
                    for (int i = 0; i < _addressRange.length; i++) {
                        logger.info("AddressRange[" + i + "] = StartAddress: " + _addressRange[i].startAddress + ", EndAddress: " + _addressRange[i].endAddress + ", Netmask: "
                                + _addressRange[i].netmask);
                    }
                }

                // if thread is running, halt
                // else just reset parameters and start new poll thread
                boolean init = (pollThread == null);
                // With no poll thread, stopInternal() skips its join loop and only cancels
                // leftover pings.
                if (init) {
                    stopInternal();
                } else {
                    // A running thread is parked in triggerWaiter rather than replaced, so the
                    // fields below are set while it waits.
                    haltPollThread();
                    logger.fine("pollThread halted, now reinitializing scan parameters");
                }

                // initialPingWaittime only takes effect for a newly started thread; a thread woken
                // from triggerWaiter starts its next pass without the initial wait.
                initialPingWaittime = _initialWaitTime;
                pingWaittime = getPingWaittimeProperty();
                pingTimeout = getPingTimeoutProperty();
                addressRange = _addressRange;
                // When a running cyclic scanner is restarted with a cycle time of 0 or less, the
                // previous cycle time is kept, so the new ranges are still scanned cyclically.
                if (init || !isSingleScan(_cycleTime)) {
                    cycleTime = _cycleTime;
                }

                if (init) {
                    // start new poll thread
                    pollThread = new Thread(this, "Pingservice:pingScanRanges");
                    pollThread.start();
                    logger.fine("pollThread started successfully");
                } else {
                    // wake poll thread
                    logger.fine("Triggering pollThread");
                    // Wakes run() out of its trigger handler; it then starts a new pass at once
                    // with the new ranges.
                    triggerWaiter.notifyAllWaiters();
                }
            } catch (Throwable e) {
                // Failures are only logged; the CORBA caller receives no error.
                e.printStackTrace();
                logger.severe("Cannot start pollThread: " + ExceptionUtilities.getStackTraceBranchString(e));
            }
        } // start()

        /**
         * {@inheritDoc}
         */
        public synchronized void startEx(int _initialWaittime, int _pingWaittime, int _pingTimeout, int _cycleTime, AddressRange[] _addressRanges) {

            try {
                // Values go into the properties, not the fields, because run() rereads the
                // properties before every ping. A value that cannot be set is ignored and start()
                // proceeds.
                setPingWaittimeProperty(_pingWaittime);
            } catch (Exception e) {
            }
            try {
                setPingTimeoutProperty(_pingTimeout);
            } catch (Exception e) {
            }

            // ARP use is always off for scans started through this call.
            start(_initialWaittime, _cycleTime, _addressRanges, false);
        } // startEx()

        /**
         * {@inheritDoc}
         */
        public void run() {
            try {
                // quit directly if there's nothing to scan
                if (addressRange.length == 0) {
                    fireScanStartStop(false);
                    return;
                }

                boolean initial = true;

                while (true) {
                    try {
                        do {
                            // initial wait time
                            if (initial) {
                                // wait at least 1000 msec for multiple starts
                                long waitTime = Math.max(1000, initialPingWaittime);
                                logger.fine("Waiting " + (waitTime / 1000) + " s for multiple starts");
                                // e.g. an initial wait of 0 or 500 ms still sleeps 1000 ms; 5000
                                // sleeps 5000 ms.
                                Thread.sleep(waitTime);
                                logger.fine("Waited " + (waitTime / 1000) + " s, not interrupted, now scanning");

                                // Cleared only after a full sleep, so an interruption during the
                                // wait makes the next pass wait again.
                                initial = false;
                            }

                            long starttime = System.currentTimeMillis();
                            fireScanStartStop(true);
                            List<InetAddress> addressesToPing = new ArrayList<InetAddress>();
                            // calculate all the addresses to ping
                            for (int i = 0; i < addressRange.length; i++) {
                                // A range that fails to resolve or expand is logged and skipped;
                                // the other ranges are still scanned.
                                try {
                                    Iterator<InetAddress> iterator;
                                    iterator = InetAddressUtility.getAddresses(InetAddress.getByName(addressRange[i].startAddress), InetAddress.getByName(addressRange[i].endAddress),
                                            InetAddress.getByName(addressRange[i].netmask));

                                    while (iterator.hasNext()) {
                                        addressesToPing.add(iterator.next());
                                    }
                                } catch (Exception e) {
                                    logger.warning(e.toString() + LogHelper.getStackTrace(new Exception().fillInStackTrace().getStackTrace()[0], e));
                                }
                            } // for
                            // update total for current pingingSession
                            numAddressesTotal = addressesToPing.size();
                            // The progress counters restart for every pass; pingCompleted()
                            // divides by numAddressesTotal.
                            numAddressesDone = 0;
                            // ping-Schleife
                            for (InetAddress address : addressesToPing) {
                                // Wait time and timeout are reread for each address, so property
                                // changes apply in the middle of a scan. Results are delivered to
                                // pingCompleted() through this listener. The sleep paces the pass:
                                // 254 addresses at 100 ms take at least 25.4 s.
                                try {
                                    // check whether interrupt (Ping has been cancelled)
                                    Threadtools.checkInterrupted();
                                    // update ping parameters
                                    pingWaittime = getPingWaittimeProperty();
                                    pingTimeout = getPingTimeoutProperty();
                                    // reduce logging volume
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger.finer("Ping to " + address.getHostAddress());
                                    }

                                    // ping target with number of packets defined by PING_RETRIES
                                    pingPool.ping(address, pingTimeout, PING_RETRIES, this);
                                    // wait
                                    Thread.sleep(pingWaittime);
                                } catch (InterruptedException e) {
                                    // terminate and trigger send the scan end here and leave
                                    // through the outer handler; interrupt abandons only this pass
                                    // and still reaches the cycle wait below.
                                    if (!interruptType.equals(InterruptType.interrupt)) {
                                        fireScanStartStop(false);
                                        throw e;
                                    }
                                    // wake up interruptCurrentScan()
                                    interruptWaiter.notifyAllWaiters();
                                    // abort current scan
                                    break;
                                } catch (Exception e) {
                                    logger.warning(e.toString() + LogHelper.getStackTrace(new Exception().fillInStackTrace().getStackTrace()[0], e));
                                }
                            } // for(InetAddress address: addressesToPing)
                            // done
                            fireScanStartStop(false);
                            // once only and address range seems to be empty?
                            if (addressesToPing.size() == 0) {
                                // inform clients that no equipment will be found
                                fireCBs(new PingInfo("0.0.0.0", MacAddress.NULL_ADDRESS.toString(), false, false, starttime, 0, 100.0, ""));
                            }

                            // leave if unique scan or no more addresses to scan
                            if (addressesToPing.size() == 0 || isSingleScan(cycleTime)) {
                                // An empty address list ends the thread even for a cyclic scan, as
                                // does a single scan; the finally block then clears pollThread.
                                logger.fine("nothing to scan any more");
                                return;
                            }

                            // calculate remaining waiting time until next scan starts in msec
                            long restDuration = cycleTime - (System.currentTimeMillis() - starttime);
                            // e.g. cycleTime 60000 and a pass of 25400 ms leave 34600 ms; a pass
                            // longer than the cycle starts the next one immediately.
                            if (restDuration > 0) {
                                // msec to wait
                                while (restDuration > 0) {
                                    logger.fine("Wait for next loop(msec): " + restDuration);
                                    try {
                                        Thread.sleep(restDuration);
                                    } catch (InterruptedException e) {
                                        // An interrupt during the wait only signals
                                        // interruptCurrentScan(); the loop recomputes and keeps
                                        // waiting until the cycle time is over.
                                        if (!interruptType.equals(InterruptType.interrupt)) {
                                            throw e;
                                        }
                                        // wake up interruptCurrentScan()
                                        interruptWaiter.notifyAllWaiters();
                                    }
                                    restDuration = cycleTime - (System.currentTimeMillis() - starttime);
                                }
                                // timer expired----
                                logger.fine("ok, do next loop");
                            } else {
                                logger.warning("Scan period too short -> scanning permanently. Time gap is: " + restDuration);
                            }
                        } while (true); // do-while
                    } catch (InterruptedException e) {
                        logger.info("Ping-Scanner interrupted with command: " + interruptType.name());
                        switch (interruptType) {
                        // Returning lets the finally block clear pollThread, which ends the join
                        // loop in stopInternal().
                        case terminate:
                            // get out
                            return;

                        case trigger:
                            // enter triggerWaiter
                            // wake up interruptCurrentScan()
                            interruptWaiter.notifyAllWaiters();
                            // The halting start() is woken first, then this thread parks until
                            // start() has set the new parameters; the outer loop then begins a
                            // pass without the initial wait.
                            try {
                                triggerWaiter.waitForNotify();
                                logger.fine("Ping-Scanner triggered");
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            break;

                        // Restarts the pass at once; reached when the interrupt hits outside the
                        // ping loop and the cycle wait, e.g. during the initial sleep, which is
                        // then repeated.
                        case interrupt:
                        default:
                            // wake up interruptCurrentScan()
                            interruptWaiter.notifyAllWaiters();
                            break;
                        } // switch
                    }
                } // while
            } finally {
                logger.fine("Ping-Scanner ending");
                // Lets the next start() create a new thread and ends stopInternal()'s loop.
                pollThread = null;
            }
        } // run()

        /**
         * {@inheritDoc}
         */
        public void pingCompleted(AsyncPingResult result) {
            if (logger.isLoggable(Level.FINER)) {
                if (result.isAlive()) {
                    logger.finer(result.getIpAddress().getHostAddress() + " is alive, MAC-Address: " + result.getMacAddress().toString() + ", reply delay: " + result.getReplyDelay());
                } else {
                    logger.finer(result.getIpAddress().getHostAddress() + " is dead");
                }
            }

            // ARP-only replies from a MAC listed as a 1:1 NAT entry are dropped before counting,
            // so they never show in progress or reach listeners.
            if (result.isArpOnly()) {
                for (OneToOneNatEntry entry : UserPrefs.getTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, OneToOneNatEntry.class)) {
                    if (new MacAddress(entry.getMacAddress()).equals(result.getMacAddress())) {
                        return;
                    }
                }

            }

            // update numAddressesDone
            numAddressesDone++;

            long replytime = System.currentTimeMillis();
            String myIpAddress = result.getIpAddress().getHostAddress();
            MacAddress mac = result.getMacAddress();
            // A result without a MAC is reported with the null MAC string.
            if (mac == null) {
                mac = MacAddress.NULL_ADDRESS;
            }
            // e.g. 50 of 200 addresses done gives 25.0; being double division, a total of 0 raises
            // no exception.
            double percentage = (100.0 * numAddressesDone) / numAddressesTotal;
            // send CORBA information
            // create ping info
            PingInfo pingInfo;
            // Without an interface address, the empty string is sent in its place.
            if (result.getInterfaceIpAddress() == null) {
                pingInfo = new PingInfo(myIpAddress, mac.toString(), result.isAlive(), result.isArpOnly(), replytime, result.getReplyDelay(), percentage, "");
            } else {
                pingInfo = new PingInfo(myIpAddress, mac.toString(), result.isAlive(), result.isArpOnly(), replytime, result.getReplyDelay(), percentage, result.getInterfaceIpAddress()
                        .getHostAddress());
            }
            fireCBs(pingInfo);
        } // pingCompleted()

        /**
         * {@inheritDoc}
         */
        public void pingSent(InetAddress address, boolean arp) {
        }

        /**
         * @param _cycleTime The cycleTime in milliseconds
         * @return <code>true</code> if this was a single scan (cycle time 0), <code>false</code> otherwise.
         */
        private boolean isSingleScan(long _cycleTime) {
            // Negative cycle times count as single scans as well.
            return _cycleTime <= 0;
        } // isSingleScan()

        /**
         * @return {@link #pingWaittime} from property netScanRate
         */
        private int getPingWaittimeProperty() {
            // e.g. the default 600 pings per minute gives 60000 / 600 = 100 ms between pings;
            // integer division rounds down, so 7 per minute gives 8571 ms.
            if (netScanRate != null) {
                // return minute in msec divided by "number of pings per minute"
                return (60 * 1000) / Integer.parseInt(netScanRate.getValue());
            }
            // Without a property the pause is 100 ms, the same as a rate of 600.
            return 100;
        } // getPingWaittimeProperty()

        /**
         * Sets property netScanRate<br>
         * This property gets calculated again.
         * 
         * @param pingWaittime The pause in millisecond between each ping
         * @throws ApplicationPropertyFormatError If the calculated value does not meet the property specifications
         */
        private void setPingWaittimeProperty(int pingWaittime) throws ApplicationPropertyFormatError {
            // e.g. 100 ms is stored as 600. A pause that does not divide 60000 is rounded: 70 ms
            // is stored as 857 and reads back as 70.
            if (netScanRate != null) {
                // set property such that getPingWaittimeProperty() will give same value again
                netScanRate.setCommandLineValue(String.valueOf((60 * 1000) / pingWaittime));
            }
        } // setPingWaittimeProperty()

        /**
         * @return {@link #pingTimeout} from property pingTimeout
         */
        private int getPingTimeoutProperty() {
            if (pingTimeoutProp != null) {
                // return timeout in msec
                return Integer.parseInt(pingTimeoutProp.getValue());
            }
            // Fallback timeout when no property is given; it equals the PingService default.
            return 1500;
        } // getPingTimeoutProperty()

        /**
         * Sets property pingTimeout
         * 
         * @param pingTimeoutMs The ping timeout in millisecond
         * @throws ApplicationPropertyFormatError If the calculated value does not meet the property specifications
         */
        private void setPingTimeoutProperty(int pingTimeoutMs) throws ApplicationPropertyFormatError {
            if (pingTimeoutProp != null) {
                // set property such that getPingTimeoutProperty() will give same value again
                pingTimeoutProp.setCommandLineValue(String.valueOf(pingTimeoutMs));
            }
        } // setPingTimeoutProperty()
    } // class PingDeviceServant

    /**
     * Creates new instance of {@link PingDeviceImpl}
     * 
     * @param args Initializing arguments for CORBA
     * @param serviceManagementImpl ServiceManagementImpl to be bound to CORBA
     * @param netScanRate Property for netScanRate (how often ping packets are sent), need to be passed to {@link PingDeviceServant}
     * @param pingTimeout Property for the ping timeout, need to be passed to {@link PingDeviceServant}
     * @throws SocketException If the ping servant cannot be created
     */
    public PingDeviceImpl(String[] args, ServiceManagementImpl serviceManagementImpl, ApplicationProperty netScanRate, ApplicationProperty pingTimeout) throws SocketException {
        super(args);
        // add pingservice and register its cos name
        PingDeviceServant pingDevice = new PingDeviceServant(netScanRate, pingTimeout);
        // Registered with releaseSupport so that releasing this service also reaches the servant's
        // release().
        releaseSupport.addReleasable(pingDevice);
        addServant(pingDevice, COSNAME_PINGSERVICE);
        // add service management and register its cos name
        addServant(serviceManagementImpl, COSNAME_SERVICEMGMT);
    } // PingDeviceImpl()

} // class PingDeviceImpl
