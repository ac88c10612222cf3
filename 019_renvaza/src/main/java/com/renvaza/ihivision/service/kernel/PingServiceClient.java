package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ping.PingDeviceImpl;
import com.renvaza.ihivision.service.ping.corba.pingservice.AddressRange;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.ListenerPOA;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDevice;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingDeviceHelper;
import com.renvaza.ihivision.service.ping.corba.pingservice.PingInfo;

import java.util.List;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Delegates network scan requests to the PingService via CORBA and forwards ping results to the model.
 */
public class PingServiceClient extends IndHiVisionServiceClient<PingDevice> {

	/** Listener servant receiving the Ping service callbacks. */
	private final PingListenerImpl pingListener;

	/** Current progress of a running scan. */
	private double progress;

	public PingServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
		super(rootPoa, orb, null, model);
		pingListener = new PingListenerImpl();
	}

	/**
	 * Scans the network once with all active configured ranges.
	 */
	public synchronized void scanNetwork() {
		// scanInterval=0 -> no timer -> scan once
		startPingService(0);
	}

	/**
	 * Scans the given ranges once, then reapplies the configured ping service settings.
	 * 
	 * @param ranges ranges to scan
	 * @param scanFullAfterwards whether a full network scan follows
	 */
	public synchronized void scanNetworkRanges(ScanRange[] ranges, boolean scanFullAfterwards) {
		// Without a stub nothing is scanned, no thread is started and the configured settings are
		// not reapplied.
		if (ihvServiceStub == null)
			return;

		final AddressRange[] scanRanges = new AddressRange[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			scanRanges[i] = new AddressRange(ranges[i].getFirstIpAddr(), ranges[i].getLastIpAddr(), ranges[i].getNetMask());
		}

		// The ARP preference is read once, when the request is made, and applies to this one-off
		// scan only.
		final boolean arp_used = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ARPSCAN_ACTIVE);

		// Progress of any earlier scan must not end the wait for this one.
		progress = 0.0;

		// The wait runs on its own thread so this synchronized method returns at once and does not
		// hold the monitor while polling.
		Thread t = new Thread() {
			@Override
			public void run() {
				// An interval of 0 scans the given ranges once instead of the configured active
				// ranges.
				ihvServiceStub.start(100, 0, scanRanges, arp_used);

				// Polls once a second until a pingResult callback reports 100 percent. If that
				// value never arrives, the loop keeps waiting until the thread is interrupted.
				while (progress < 100.0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						// An interrupt ends the thread without restoring the configured settings
						// or starting the full scan.
						return;
					}
				}

				try {
					// Waits a further 10 s after progress reaches 100 before the one-off scan is
					// replaced by the configured settings.
					Thread.sleep(10000);
				} catch (InterruptedException ex) {
					return;
				}

				// Restores the periodic or stopped state from the preferences before any full scan
				// is started.
				configureAndStartService();

				if (scanFullAfterwards) {
					scanNetwork();
				}
			}
		};
		t.start();
	}

	public synchronized void interruptCurrentScan() {
		if (ihvServiceStub == null)
			return;

		ihvServiceStub.interruptCurrentScan();
	}

	/**
	 * Reads current ping service settings and applies them.
	 */
	@Override
	public synchronized void configureAndStartService() {
		boolean pingScanActive = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE);
		int scanIntervalSec = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_PINGSCAN_INTERVAL);

		if (pingScanActive) {
			// The preference is in seconds and the stub takes milliseconds, e.g. 60 becomes 60000.
			startPingService(scanIntervalSec * 1000);
		} else {
			stopPingService();
		}

	}

	/**
	 * @param scanInterval scan interval in ms
	 */
	private synchronized void startPingService(int scanInterval) {
		if (ihvServiceStub == null)
			return;

		final boolean arp_used = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ARPSCAN_ACTIVE);
		ihvServiceStub.start(100, scanInterval, getAddressRanges(), arp_used);
	}

	private synchronized void stopPingService() {
		if (ihvServiceStub == null)
			return;

		ihvServiceStub.stop();
	}

	/**
	 * @return active ranges configured in scan range table
	 */
	private AddressRange[] getAddressRanges() {
		// Two passes over the table size the array exactly. With no active ranges the result is an
		// empty array, not null.
		final List<ScanRange> scanRangeList = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);

		// count active ranges
		int numActiveRanges = 0;
		for (ScanRange range : scanRangeList) {
			if (range.isActive())
				numActiveRanges++;
		}

		// insert all active ranges (based upon count above)
		final AddressRange[] ranges = new AddressRange[numActiveRanges];
		int j = 0;
		for (int i = 0; i < scanRangeList.size(); i++) {
			final ScanRange range = scanRangeList.get(i);
			if (range.isActive()) {
				ranges[j] = new AddressRange(range.getFirstIpAddr(), range.getLastIpAddr(), range.getNetMask());
				j++;
			}
		}
		return ranges;
	}

	@Override
	protected String getNameToken() {
		return "PINGSERVICE_NAME";
	}

	@Override
	protected String getEventToken() {
		return "EVENT_PINGSERVICE";
	}

	@Override
	protected Servant getServiceClientServant() {
		return pingListener;
	}

	@Override
	protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
		return ListenerHelper.narrow(serviceClientReference);
	}

	@Override
	protected PingDevice toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
		return PingDeviceHelper.narrow(serviceStub);
	}

	@Override
	protected String getIhvServiceCosname() {
		return PingDeviceImpl.COSNAME_PINGSERVICE;
	}

	protected void scanProgressInternal(double percentDone) {
		// Stored before subclasses are notified, so the polling loop in scanNetworkRanges sees the
		// value.
		this.progress = percentDone;
		scanProgress(percentDone);
	}

	protected void scanProgress(double percentDone) {
		// empty; can be overridden by subclasses
	}

	class PingListenerImpl extends ListenerPOA {

		/** Set true during scan, false after 'done'. */
		private boolean isScanning;

		@Override
		public void pingResult(PingInfo pingInfo) {
			// Progress is updated for every result, but only reachable hosts are passed to the
			// model.
			scanProgressInternal(pingInfo.percentDone);

			if (pingInfo.reachable) {
				Device devFromReply = new Device();
				devFromReply.setIpAddr(pingInfo.ipAddress);
				devFromReply.setMacAddr(pingInfo.macAddress);
				devFromReply.setLocalInterfaceIpAddress(pingInfo.interfaceIpAddress);
				model.pingResult(devFromReply, pingInfo.arpOnly);
			}
		}

		@Override
		public void scanStart() {
			isScanning = true;

			EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"),
					getNameToken(), "", "${EVENT_PINGSERVICE_START}");
		}

		@Override
		public void scanEnd() {
			isScanning = false;

			EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"),
					getNameToken(), "", "${EVENT_PINGSERVICE_END}");
		}

		public boolean isScanning() {
			return isScanning;
		}

	}
}
