/*
 * Runs a background ICMP sweep over configured address ranges and pushes each result to registered
 * CORBA listeners. The constructor builds a servant and binds it and the service-management object
 * under naming-service names. start() either creates the poll thread, or halts the running one,
 * writes new parameters and wakes it. The thread expands the ranges into addresses and hands each
 * one to an asynchronous ping pool, pacing the requests itself. pingCompleted turns each result
 * into a PingInfo with a percent-done value. Before any interrupt of the thread, the interruptType
 * field is set, and the thread reads it to decide whether to exit, park until triggered, or cut
 * the current scan short.
 */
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

public class PingDeviceImpl extends IndHiVisionServiceImpl {
	public static final String PINGSERVICE_NAME = "PingService";
	/**
	 * Bound by addServant for the ping servant; the service-management name below adds a
	 * ServiceManagement segment before the same service name.
	 */
	public static final String COSNAME_PINGSERVICE = IndHiVisionConstants.COSNAME_PREFIX
			+ PINGSERVICE_NAME;
	public static final String COSNAME_SERVICEMGMT = IndHiVisionConstants.COSNAME_PREFIX
			+ "ServiceManagement." + PINGSERVICE_NAME;

	public PingDeviceImpl(String[] args, ServiceManagementImpl serviceMgmt,
			ApplicationProperty netScanRate,
			ApplicationProperty pingTimeoutProp) throws SocketException {
		super(args);
		PingDeviceServant servant = new PingDeviceServant(netScanRate,
				pingTimeoutProp);
		releaseSupport.addReleasable(servant);
		addServant(servant, COSNAME_PINGSERVICE);
		addServant(serviceMgmt, COSNAME_SERVICEMGMT);
	}

	/**
	 * Written just before the poll thread is interrupted and read in run()'s catch blocks.
	 * terminate ends the thread, trigger parks it on triggerWaiter until start() wakes it, and
	 * interrupt cuts the current scan short.
	 */
	private enum InterruptType {
		interrupt, terminate, trigger;
	}

	private class PingDeviceServant extends PingDevicePOA implements
			Releasable, Runnable, AsyncPingListener {
		/**
		 * Entries leave the list in several ways: fireCBs or fireScanStartStop drop them on a
		 * failed callback, release() clears the list, and a registering thread drops its own entry
		 * when interrupted. Iteration happens inside explicit synchronized blocks, as a
		 * synchronized list requires.
		 */
		private final List<Listener> listeners = 
		    Collections.synchronizedList(new ArrayList<Listener>());
		private Thread pollThread;
		/**
		 * The delay in ms before the first scan, raised to at least 1000 in run().
		 */
		private long initialPingWaittime;
		/**
		 * The pause in ms between two pings; run() rereads it for every host.
		 */
		private long pingWaittime;
		private int pingTimeout;
		/**
		 * The period in ms from one scan start to the next; zero or less means scan once.
		 */
		private long cycleTime;
		private AddressRange[] addressRange;
		private final static int PING_RETRIES = 2;

		private final AsyncPingPool pingPool;
		private final ApplicationProperty netScanRate;
		private final ApplicationProperty pingTimeoutProp;

		/**
		 * run() resets both counters at each scan start, and pingCompleted increments
		 * numAddressesDone to compute the percent done.
		 */
		private int numAddressesTotal;
		private int numAddressesDone;

		private InterruptType interruptType = InterruptType.terminate;
		/**
		 * The poll thread signals this after acting on an interrupt or trigger; haltPollThread and
		 * interruptCurrentScan wait on it before cancelling pending pings.
		 */
		private final ThreadSemaphore interruptWaiter = new ThreadSemaphore();
		private final ThreadSemaphore triggerWaiter = new ThreadSemaphore();

		public PingDeviceServant(ApplicationProperty netScanRate,
				ApplicationProperty pingTimeoutProp) throws SocketException {
			// The pool is the only statement here that can raise the declared SocketException.
			pingPool = new AsyncPingPool();
			this.netScanRate = netScanRate;
			this.pingTimeoutProp = pingTimeoutProp;
		}

		@Override
		public void release(ReleaseContext releaseContext) {
			// release all registered callbacks
			logger.info("Pingservice releasing " + listeners.size()
					+ " connected Clients");
			// Clearing the list makes each blocked addIhvServiceClient call see its entry gone on
			// its next 10 s check and return.
			listeners.clear();
		}

		@Override
		public void test() {
			// blocking CORBA call for testing purpose
			testBlocked(false);
		}

		@Override
		public void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {
			Listener listener = ListenerHelper.narrow(serviceClient);
			synchronized (listeners) {
				// A client that registers twice keeps one entry, but both calls block in the loop
				// below.
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
				// Each registering thread is renamed with the current count so its log lines can
				// be told apart.
				String threadName = "Pingservice.setPingCallback"
						+ listeners.size();
				Thread.currentThread().setName(threadName);
				logger.info("New Client: " + Thread.currentThread().getName()
						+ ", " + listeners.size() + " connected Clients");
			}
			// block this thread until client disconnects to keep software-pipe
			// open
			while (listeners.contains(listener)) {
				try {
					// wait() needs the listener's monitor; the fire methods call notifyAll on the
					// same object after removing it, which ends the wait before the timeout.
					synchronized (listener) {
						listener.wait(10 * 1000); // check every 10 seconds
						                          // whether client still exists
					}
				} catch (java.lang.InterruptedException ie) {
					logger
							.info("Ping service callback interrupted, no longer serving listener");
					// Dropping the entry on interruption stops later callbacks from reaching a
					// listener that is no longer served.
					listeners.remove(listener);
					return;
				}
			}
			logger.info("Client thread : " + Thread.currentThread().getName()
					+ " no longer connected, " + listeners.size()
					+ " connected Clients");
		}

		/**
		 * Callbacks run in the caller's thread while the list lock is held, so a slow listener
		 * delays the scan and new registrations. Any Throwable from a listener removes it and
		 * wakes its blocked registering thread.
		 */
		public void fireCBs(PingInfo info) {
			// fire CBs to all connected proxies in a block safe manner
			// no separate thread to prevent indefinite amount of pending
			// ping-CBs.
			// If any listener blocks, it blocks the ping process
			synchronized (listeners) {
				Iterator<Listener> it = listeners.iterator();
				while (it.hasNext()) {
					Listener l = null;
					try {
						l = (Listener) it.next();
						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Sending CB to listener " + l);
						}
						l.pingResult(info);
					} catch (java.lang.Throwable t) {
					    ThrowableChecker.check(t);
						logger
								.info("Error in CORBA Callback. Removing listener from list");
						// Removing through the iterator keeps the ongoing iteration valid.
						it.remove();
						// notify thread managing the listener-list
						synchronized (l) {
							l.notifyAll();
						}
					}
				}
			}
		}

		private void fireScanStartStop(boolean start) {
			// fire scanStartStop CBs to all connected proxies in a block safe
			// manner
			// no separate thread to prevent indefinite amount of pending
			// ping-CBs.
			// If any listener blocks, it blocks the ping process
			synchronized (listeners) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("fireScanStartStop(" + start + ")");
				}
				Iterator<Listener> it = listeners.iterator();
				while (it.hasNext()) {
					Listener l = null;
					try {
						l = (Listener) it.next();
						if (logger.isLoggable(Level.FINER)) {
							logger
									.finer("Sending scanStart/Stop to listener "
											+ l);
						}
						l.pingResult(new PingInfo("0.0.0.0",
								MacAddress.NULL_ADDRESS.toString(), false,
								false, 0, 0, start ? 0.0 : 100.0, ""));

						if (start) {
							l.scanStart();

						} else {
							l.scanEnd();
						}
					} catch (java.lang.Throwable t) {
					    ThrowableChecker.check(t);
						logger
								.info("Error in CORBA Callback. Removing listener from list");
						it.remove();
						// notify thread managing the listener-list
						synchronized (l) {
							l.notifyAll();
						}
					}
				}
			}
		}

		@Override
		public synchronized void stop() {
			logger.fine("stop pollThread");
			stopInternal();
		}

		/**
		 * The loop runs while a poll thread exists. It sets terminate, interrupts the thread and
		 * joins it, and run()'s finally block clears pollThread, which ends the loop. If join is
		 * interrupted, the loop tries again. When no thread exists, only the pending pings are
		 * cancelled.
		 */
		private synchronized void stopInternal() {
			Thread _pollThread;

			while ((_pollThread = pollThread) != null) {
				try {
					logger.fine("Terminating pollThread");
					interruptType = InterruptType.terminate;
					_pollThread.interrupt();
					_pollThread.join();
					logger.fine("pollThread terminated successfully");
				} catch (InterruptedException e) {
					logger.severe("Thread interrupted");
				}
			}
			pingPool.cancelAll();
		}

		/**
		 * The caller must ensure pollThread is non-null. The method returns only after the thread
		 * has acknowledged the trigger and is about to park, so the new parameters are written
		 * while it is idle.
		 */
		private void haltPollThread() throws InterruptedException {
			interruptType = InterruptType.trigger;
			logger
					.fine("Interrupting pollThread and waiting for its exception handling");
			pollThread.interrupt();
			interruptWaiter.waitForNotify();
			pingPool.cancelAll();
		}

		@Override
		public void interruptCurrentScan() {
			if(pollThread == null) {
				return;
			}
			interruptType = InterruptType.interrupt;
			logger.info("Interrupting current scan");
			pollThread.interrupt();
			logger.info("Interruped current scan");
			try {
				interruptWaiter.waitForNotify();
				logger.info("Interruped current scan done");
			} catch (InterruptedException e) {
				logger
						.severe("interruptCurrentScan: interrupted while waiting for end of current scan");
			}
			pingPool.cancelAll();
			logger.info("cancel pings done");
		}

		@Override
		public synchronized void start(int initialPingWaittime, int cycleTime,
				AddressRange[] addressRange, final boolean arp_used) {
			pingPool.setArp_used(arp_used);
			try {
				if (logger.isLoggable(Level.INFO)) {
					logger.info("start scanning, InitialPingWaittime: "
							+ initialPingWaittime + ", PingWaittime: "
							+ pingWaittime + ", PingTimeout: " + pingTimeout
							+ ", CycleTime: " + cycleTime);
					for (int i = 0; i < addressRange.length; ++i) {
						logger.info("AddressRange[" + i + "] = StartAddress: "
								+ addressRange[i].startAddress
								+ ", EndAddress: " + addressRange[i].endAddress
								+ ", Netmask: " + addressRange[i].netmask);
					}
				}
				// With no thread running, stopInternal only cancels leftover pings; otherwise the
				// running thread is parked first.
				final boolean newPollThread = pollThread == null;
				if (newPollThread) {
					stopInternal();
				} else {
					haltPollThread();
					logger
							.fine("pollThread halted, now reinitializing scan parameters");
				}
				this.initialPingWaittime = initialPingWaittime;
				pingWaittime = getPingWaittimeProperty();
				pingTimeout = getPingTimeoutProperty();
				this.addressRange = addressRange;
				// A running periodic scan keeps its old period when a single scan is requested.
				// For example, with cycleTime 60000 running, start(..., 0, ...) leaves 60000 in
				// place.
				if (newPollThread || !isSingleScan(cycleTime)) {
					this.cycleTime = cycleTime;
				}
				if (newPollThread) {
					pollThread = new Thread(this, "Pingservice:pingScanRanges");
					pollThread.start();
					logger.fine("pollThread started successfully");
				} else {
					logger.fine("Triggering pollThread");
					// The parked thread falls through to the loop top and scans the new ranges at
					// once, skipping the initial wait unless it was still in it.
					triggerWaiter.notifyAllWaiters();
				}
			} catch (java.lang.Throwable t) {
				t.printStackTrace();
				logger.severe("Cannot start pollThread: "
						+ ExceptionUtilities.getStackTraceBranchString(t));
			}

		}

		@Override
		public synchronized void startEx(int initialPingWaittime,
				int pingWaittime, int pingTimeout, int cycleTime,
				AddressRange[] addressRange) {
		    // errors while setting the pingWaittime and pingTimeout
		    // properties are ignored
			try {
				// The wait is stored as a rate per minute so the per-host reread in run() picks it
				// up; 100 ms becomes 600. A wait of 0 throws and is ignored like the other errors.
				setPingWaittimeProperty(pingWaittime);
			} catch (java.lang.Exception e) {
			}
			try {
				setPingTimeoutProperty(pingTimeout);
			} catch (java.lang.Exception e) {
			}
			// Requests made through startEx never use ARP.
			start(initialPingWaittime, cycleTime, addressRange, false);
		}

		public void run() {
			boolean justStarted = true;
			try {
				// With no ranges, the scan end is reported and the thread exits; the finally block
				// still clears pollThread.
				if (addressRange.length == 0) {
					fireScanStartStop(false);
					return;
				}
				while (true) {
					try {
						// The initial sleep lets repeated start() calls arrive close together,
						// each halting and retriggering the thread, before any address is pinged.
						if (justStarted) {
							// always sleep at least 1000 msec to allow multiple
							// starts
							long sleep = Math.max(1000, initialPingWaittime);
							logger.fine("Waiting " + (sleep / 1000)
									+ " s for multiple starts");
							Thread.sleep(sleep);
							logger.fine("Waited " + (sleep / 1000)
									+ " s, not interrupted, now scanning");
							justStarted = false;
						}
						long startTime = System.currentTimeMillis();
						fireScanStartStop(true);
						// determine addresses to scan
						List<InetAddress> addressesToScan = new ArrayList<InetAddress>();
						// A range whose addresses cannot be resolved is logged and skipped; the
						// other ranges are still scanned.
						for (int i = 0; i < addressRange.length; i++) {
							try {
								InetAddress startA = InetAddress
										.getByName(addressRange[i].startAddress);
								InetAddress stopA = InetAddress
										.getByName(addressRange[i].endAddress);
								InetAddress netmask = InetAddress
										.getByName(addressRange[i].netmask);
								Iterator it = InetAddressUtility
										.getAddresses(startA, stopA, netmask);
								while(it.hasNext()) {
									addressesToScan.add((InetAddress)it.next());
								}
							} catch (Exception e) {
								logger.warning(e.toString()
										+ LogHelper
												.getStackTrace(new Exception()
														.fillInStackTrace()
														.getStackTrace()[0], e));
							}
						}
						numAddressesTotal = addressesToScan.size();
						numAddressesDone = 0;
						for (InetAddress host : addressesToScan) {
							try {
								Threadtools.checkInterrupted();
								//set pingWaittime and timeout here again to react
								// on changes 
                                // immediately
								pingWaittime = getPingWaittimeProperty();
								pingTimeout = getPingTimeoutProperty();
								if (logger.isLoggable(Level.FINER)) {
									logger.finer("Ping to "
											+ host.getHostAddress());
								}
								// The ping is asynchronous and its result arrives later in
								// pingCompleted; only the sleep paces the sweep. At a rate of 600
								// per minute the sleep is 60000/600 = 100 ms, so 254 hosts take
								// about 25 s.
								pingPool.ping(host, pingTimeout, PING_RETRIES,
										this);
								Thread.sleep(pingWaittime);
							} catch (InterruptedException e) {
								// A plain interrupt is acknowledged and ends only this scan.
								// Terminate or trigger reports the scan end and rethrows to the
								// outer handler.
								if (!interruptType
										.equals(InterruptType.interrupt)) {
									fireScanStartStop(false);
									throw e;
								}
								interruptWaiter.notifyAllWaiters();
								break;
							} catch (java.lang.Exception e) {
								logger.warning(e.toString()
										+ LogHelper
												.getStackTrace(new Exception()
														.fillInStackTrace()
														.getStackTrace()[0], e));
							}
						}
						fireScanStartStop(false);
						// With no addresses, pingCompleted never reports progress, so 100% is sent
						// here.
						if (addressesToScan.size() == 0) {
							// nothing was scanned, so report 100%
							// completeness here
							fireCBs(new PingInfo("0.0.0.0", MacAddress.NULL_ADDRESS.toString(),
									false, false, startTime, 0, 100.0, ""));
						}
						// Returning here ends the thread through the finally block.
						if (addressesToScan.size() == 0 || isSingleScan(cycleTime)) {
							logger.fine("nothing to scan any more");
							return;
						}
						long requiredTime = System.currentTimeMillis()
								- startTime;
						// For example, a 60000 ms cycle after a 25000 ms scan sleeps 35000 ms; a
						// zero or negative gap starts the next scan at once.
						long waittime = cycleTime - requiredTime;

						if (waittime > 0) {
							// An interrupt during the wait is acknowledged and the remaining time
							// recomputed, so it does not shorten the cycle.
							while (waittime > 0) {
								logger.fine("Wait for next loop(msec): "
										+ waittime);
								try {
									Thread.sleep(waittime);
								} catch (java.lang.InterruptedException ie) {
									if (!interruptType
											.equals(InterruptType.interrupt)) {
										throw ie;
									}
									interruptWaiter.notifyAllWaiters();
								}
								requiredTime = System.currentTimeMillis()
										- startTime;
								waittime = cycleTime - requiredTime;
							}
							logger.fine("ok, do next loop");
						} else {
							logger
									.warning("Scan period too short -> scanning permanently. Time gap is: "
											+ waittime);
						}
					} catch (InterruptedException e) {
						logger
								.info("Ping-Scanner interrupted with command: "
										+ interruptType.name());
						switch (interruptType) {
						case terminate:
							return;
						// After waking, control falls into the interrupt case and the loop
						// restarts with the parameters start() wrote.
						case trigger:
							//stop currently running scan
							interruptWaiter.notifyAllWaiters();
							try {
							    //suspend thread until trigger starts it again
								triggerWaiter.waitForNotify();
								logger.fine("Ping-Scanner triggered");
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						case interrupt:
							//restart the loop and start over
						}
					}
				}
			} finally {
				logger.fine("Ping-Scanner ending");
				// Clearing the field ends stopInternal's loop and makes the next start() create a
				// new thread.
				pollThread = null;
			}
		}

		public void pingCompleted(AsyncPingResult r) {
			if (logger.isLoggable(Level.FINER)) {
				if (r.isAlive()) {
					logger.finer(r.getIpAddress().getHostAddress()
							+ " is alive, MAC-Address: "
							+ r.getMacAddress().toString() + ", reply delay: "
							+ r.getReplyDelay());
				} else {
					logger.finer(r.getIpAddress().getHostAddress()
							+ " is dead");
				}
			}
			// An ARP-only result whose MAC matches a 1:1 NAT table entry is dropped without
			// reporting or counting it.
			if(r.isArpOnly()) {
				List<OneToOneNatEntry> entryList = (List<OneToOneNatEntry>)UserPrefs.getTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE,
						OneToOneNatEntry.class);
				for(OneToOneNatEntry e : entryList) {
					MacAddress oneToOneMac = new MacAddress(e.getMacAddress());
					if(oneToOneMac.equals(r.getMacAddress())) {
						return;
					}
				}
			}
			numAddressesDone += 1;
			long now = System.currentTimeMillis();
			String ip = r.getIpAddress().getHostAddress();
			MacAddress mac = r.getMacAddress();
			if (mac == null) {
				mac = MacAddress.NULL_ADDRESS;
			}
			// For example, 50 done out of 200 gives 25.0.
			double percentDone = (100.0 * numAddressesDone / numAddressesTotal);
			PingInfo pingInfo;
			// The interface field is an empty string when the result carries no interface address.
			if(r.getInterfaceIpAddress() == null) {
				pingInfo = new PingInfo(ip, mac.toString(), r.isAlive(), r.isArpOnly(), now,
					r.getReplyDelay(), percentDone, "");
			} else {
				pingInfo = new PingInfo(ip, mac.toString(), r.isAlive(), r.isArpOnly(), now,
						r.getReplyDelay(), percentDone, r.getInterfaceIpAddress().getHostAddress());
			}
			fireCBs(pingInfo);
		}

		public void pingSent(InetAddress address, boolean successful) {
			// not currently used
		}

		private boolean isSingleScan(long cycleTime) {
			return cycleTime <= 0;
		}

		/**
		 * Converts the per-minute rate into a gap in ms; 600 gives 100. Without the property the
		 * gap is 100 ms.
		 */
		private int getPingWaittimeProperty() {
			if (netScanRate != null) {
				return (60 * 1000) / Integer.parseInt(netScanRate.getValue());
			}
			return 100;
		}

		private void setPingWaittimeProperty(int pingWaittime)
				throws ApplicationPropertyFormatError {
			if (netScanRate != null) {
				netScanRate.setCommandLineValue(String
						.valueOf((60 * 1000) / pingWaittime));
			}
		}

		/**
		 * The value is in ms; 1500 is used when no property is given.
		 */
		private int getPingTimeoutProperty() {
			if (pingTimeoutProp != null) {
				return Integer.parseInt(pingTimeoutProp.getValue());
			}
			return 1500;
		}

		private void setPingTimeoutProperty(int pingTimeout)
				throws ApplicationPropertyFormatError {
			if (pingTimeoutProp != null) {
				pingTimeoutProp.setCommandLineValue(String
						.valueOf(pingTimeout));
			}
		}

	}
}
