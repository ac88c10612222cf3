/*
 * Represents one network device: its addresses, its model container tree, its PSM and its licence
 * and management state. Address data lives in a list of IpMacAddr entries, one of which is the
 * management entry, and most getters and setters read or write that entry through a fresh
 * IpMacAddrListHelper. Setters take the current project's read or write lock from HiVisionModel
 * and fire property-change events while it is held, so listeners run under that lock and a loaded
 * project is needed. The managed and licensed flags combine into an OperationalState, and
 * setLicensed enables or disables polling for the device to match.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.poller.Poller;

import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Device extends AbstractPersistable implements CallbackDrivenPersistable, Licensable {

	private static final String IPV4_EXTRACTION_PATTERN = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
	public static final String PROPERTY_IP_ADDRESS = "Device.IpAddress";
	public static final String PROPERTY_MAC_ADDRESS = "Device.MacAddress";
	public static final String PROPERTY_OPER_STATE = "Device.OperState";

	public static final String PROPERTY_WANTS_LICENSE = "Device.WantsLicense";

	public static final String PROPERTY_INIT_STATE = "Device.InitState";
	public static final String PROPERTY_INIT_COMPLETE = "Device.InitComplete";

	public static final String PROPERTY_NAME = "Device.Name";
	public static final String PROPERTY_DNS_NAME = "Device.DnsName";
	public static final String PROPERTY_HOST_NAME = "Device.HostName";

	/**
	 * Both event delimiters are three characters long, which
	 * removeIpAddressFromEventDeviceDescription relies on when it cuts off the address and
	 * delimiter.
	 */
	static final String EVENT_DEVICE_INFO_DELIM = " : ";
	private static final String EVENT_DEVICE_LOCATION_DELIM = " / ";

	public static enum OperationalState {
		Operational, Unlicensed, Unmanaged
	};

	/**
	 * Immutable bundle of a property name, its default polling interval and whether a status is
	 * calculated for it.
	 */
	public static class Feature {
		public final int defaultPollingInterval;
		public final String propertyName;
		public final boolean calcStatus;

		public Feature(String propertyName, int defaultPollingInterval, boolean calcStatus) {
			this.propertyName = propertyName;
			this.defaultPollingInterval = defaultPollingInterval;
			this.calcStatus = calcStatus;
		}
	};

	public static enum InitState {
		NORMAL, QUEUED, INITIALISING
	};

	/**
	 * Stays 0 until setDbId assigns one; toString shows the id only when it is positive.
	 */
	private long deviceId = 0;
	private boolean initComplete = false;
	private boolean needsRebuild = false;
	private String snmpNameSpaces = "";
	private boolean managed = true;
	private boolean wantsLicense = false;
	private boolean deleted = false;

	/**
	 * Holds at most the one device container; getDevice returns it only when the size is exactly
	 * 1, and setDevice swaps in a new list under modelContainerDeviceListLock.
	 */
	private List<ModelContainer> modelContainerDeviceList = new Vector();
	/**
	 * Final so it can serve as its own monitor: every loop over it in this class is wrapped in
	 * synchronized (ipMacAddrList).
	 */
	private final List<IpMacAddr> ipMacAddrList = new Vector<IpMacAddr>();

	private Psm psm = null;
	private Project project = null;
	private boolean visible = true;
	private boolean licensed = true;
	private InitState initializing = InitState.NORMAL; /*
														 * specifies whether
														 * another thread is
														 * currently
														 * initializing/adding
														 * this device
														 */

	SafePropertyChangeSupport propChangeSup = new PropertyChangeSupportDb(this);
	/**
	 * Created lazily by getContListenerSupport when the first container listener is added; until
	 * then setDevice fires no container event.
	 */
	ContainerListenerSupport contListSup;

	private static final Logger LOGGER = LogHelper.getMyLogger(Device.class);

	/**
	 * Unmanaged takes priority over Unlicensed, so a device that is both unmanaged and unlicensed
	 * reports Unmanaged.
	 */
	public OperationalState getOperationalState() {
		if (!managed) {
			return OperationalState.Unmanaged;
		} else if (!licensed) {
			return OperationalState.Unlicensed;
		} else {
			return OperationalState.Operational;
		}
	}

	/**
	 * Maps each state to its text key; any other value falls through to "STATE_UNKNOWN".
	 */
	public static String getOperationalStateString(OperationalState s) {
		String res;
		switch (s) {
		case Operational:
			res = "OPERSTATE_OPERATIONAL";
			break;
		case Unlicensed:
			res = "OPERSTATE_UNLICENSED";
			break;
		case Unmanaged:
			res = "OPERSTATE_UNMANAGED";
			break;
		default:
			res = "STATE_UNKNOWN";
			break;
		}

		return res;
	}

	private final Object modelContainerDeviceListLock = new Object();
	private String localInterfaceIpAddress;

	/**
	 * Both lock getters return the shared lock of the project currently held by HiVisionModel, so
	 * every Device locks the same project; with no project they throw NullPointerException instead
	 * of returning null.
	 */
	public Lock readLock() {
		Project p = HiVisionModel.instance().getProject();
		if (p != null) {
			return p.getLock().readLock();
		} else {
			throw new NullPointerException("Project is null!");
		}
	}

	public Lock writeLock() {
		Project p = HiVisionModel.instance().getProject();
		if (p != null) {
			return p.getLock().writeLock();
		} else {
			throw new NullPointerException("Project is null!");
		}
	}

	/**
	 * Accepts null so finally blocks can call it unconditionally.
	 */
	private void unlock(Lock lock) {
		if (lock != null) {
			lock.unlock();
		}
	}

	/**
	 * Captures the old management port first, then rewrites every entry that used it, so
	 * interfaces that shared the management port follow it. Example: management 161, another entry
	 * 161, a third 1161; setting 2161 changes the first two and leaves 1161. With no management
	 * entry beforehand the old port reads 0, so entries with port 0 are updated.
	 */
	public void setSnmpPort(int snmpPort) {
		synchronized (ipMacAddrList) {
			int oldSnmpPort = getSnmpPort();
			IpMacAddr mgmtIpAddr = getOrCreateManagementIpMacAddrEntry();
			mgmtIpAddr.setSnmpPort(snmpPort);
			for (IpMacAddr ipMac : ipMacAddrList) {
				if (ipMac.getSnmpPort() == oldSnmpPort) {
					ipMac.setSnmpPort(snmpPort);
				}
			}
		}
	}

	/**
	 * Returns 0 when there is no management entry.
	 */
	public int getSnmpPort() {
		IpMacAddr mgmtIpAddr = getManagementIpMacAddrEntry();

		return mgmtIpAddr == null ? 0 : mgmtIpAddr.getSnmpPort();
	}

	/**
	 * Compares against the management MAC only, which is "" when no management entry exists.
	 */
	public boolean hasMacAddr(String macAddr) {
		return getMacAddr().equals(macAddr);
	}

	/**
	 * Returns a count, not a flag, taken from the device container; getDevice() must be non-null
	 * here.
	 */
	public int hasUnsetProperties() {
		int noUnsetProperties = getDevice().countUnsetProperties();
		LOGGER.log(Level.FINE, "Device {0} has {1} unset properties", new Object[] { getDescriptionString(false),
				noUnsetProperties });
		return noUnsetProperties;
	}

	/**
	 * @param checkOnlyMgmtIpAddr
	 *            Specifies whether to check only the management IP address or
	 *            all IP addresses from ipMacAddrList
	 */
	public boolean hasIpAddr(String ipAddr, int snmpPort, boolean checkOnlyMgmtIpAddr) {
		if (checkOnlyMgmtIpAddr) {
			return getIpAddr().equals(ipAddr) && (snmpPort == 0 || getSnmpPort() == 0 || getSnmpPort() == snmpPort);
		} else {
			synchronized (ipMacAddrList) {
				for (IpMacAddr ipMac : ipMacAddrList) {
					if (ipMac.getIpAddr().equals(ipAddr)
							&& (snmpPort == 0 || ipMac.getSnmpPort() == 0 || ipMac.getSnmpPort() == snmpPort)) {
						return true;
					}
				}
				return false;
			}
		}
	}

	public boolean wantsLicense() {
		return wantsLicense;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Until initComplete is set the device is forced visible whatever is passed; the project is
	 * told only when the effective value differs from the stored one.
	 */
	public void setVisible(boolean visible) {
		boolean wishVisible = visible;

		if (!initComplete) /*
							 * while device initialization is not completed the
							 * device stays visible
							 */
		{
			wishVisible = true;
		}

		if (wishVisible != this.visible) {
			this.visible = wishVisible;
			project.setDeviceHidden(this, !visible);
		}
	}

	@Override
	public boolean isFreeModeCompatible() {
		boolean b = true;

		// Devices still initialising always count as compatible.
		if (!this.isInitComplete()) {
			return true;
		}

		IndHiVisionConstants.OemInstance instance = IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance();

		switch (instance) {
		case IndHiVision:
			b = true;
			break;
		case AfsFinder:
			b = true;
			break;
		// Compatible only if the management MAC starts with one of the configured prefixes or,
		// failing that, the PSM vendor equals a configured vendor; any exception in the vendor
		// check, including a null PSM, yields false.
		case ConneXiumNetMgr:
			b = false;
			String deviceMacAddr = this.getMacAddr();
			Iterable<String> macPrefixList = IndHiVisionConstants.IHV_UNLICENSED_MAC_ADDR.getStringIter();
			for (String macPrefix : macPrefixList) {
				if (deviceMacAddr.startsWith(macPrefix)) {
					b = true;
					break;
				}
			}

			if (b == false) {
				try {
					String deviceVendor = psm.getDeviceVendor();
					Iterable<String> vendorList = IndHiVisionConstants.IHV_UNLICENSED_DEVICE_VENDORS.getStringIter();
					for (String vendor : vendorList) {
						if (deviceVendor.equals(vendor)) {
							b = true;
							break;
						}
					}
				} catch (Exception e) {
					b = false;
				}
			}
			break;
		default:
			b = false;
			break;
		}

		return b;
	}

	/**
	 * Stores first, then fires under the read lock; private because setLicensed and setOperational
	 * decide when it changes.
	 */
	private void setWantsLicense(boolean wantsLicense) {
		boolean oldWantsLicense = this.wantsLicense;
		this.wantsLicense = wantsLicense;
		Lock l = readLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_WANTS_LICENSE, oldWantsLicense, wantsLicense);
		} finally {
			unlock(l);
		}
	}

	public boolean hasValidIpAddr() {
		return !IpMacAddr.ipAddrIsNull(getIpAddr());
	}

	public boolean hasValidMacAddr() {
		return !IpMacAddr.macAddrIsNull(getMacAddr());
	}

	public String getIpAddr() {
		IpMacAddr mgmtIpAddr = getManagementIpMacAddrEntry();

		return mgmtIpAddr == null ? "" : mgmtIpAddr.getIpAddr();
	}

	/**
	 * Ensures a management entry exists, then renames addresses through changeManagementIpAddr,
	 * all under the read lock.
	 */
	public void setIpAddr(String ipAddr) {
		Lock readLock = readLock();
		try {
			String oldIpAddr = getIpAddr();
			getOrCreateManagementIpMacAddrEntry();
			changeManagementIpAddr(oldIpAddr, ipAddr);
		} finally {
			unlock(readLock);
		}
	}

	/**
	 * Replaces the address on every entry whose IP equals oldIpAddr, not only the management
	 * entry, so interfaces sharing the old address move too; the event is fired after the list
	 * monitor is released.
	 */
	public void changeManagementIpAddr(String oldIpAddr, String newIpAddr) {
		synchronized (ipMacAddrList) {
			for (IpMacAddr ipMac : ipMacAddrList) {
				if (ipMac.getIpAddr().equals(oldIpAddr)) {
					ipMac.setIpAddr(newIpAddr);
				}
			}
		}
		Lock readLock = readLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_IP_ADDRESS, oldIpAddr, newIpAddr);
		} finally {
			unlock(readLock);
		}
	}

	public String getMacAddr() {
		IpMacAddr mgmtIpAddr = getManagementIpMacAddrEntry();

		return mgmtIpAddr == null ? "" : mgmtIpAddr.getMacAddr();
	}

	public void setMacAddr(String macAddr) {
		String oldMacAddress = getMacAddr();
		// Normalises the MAC before storing, e.g. "00 80 63 aa bb cc" becomes "00:80:63:AA:BB:CC",
		// and the old value is captured before normalising.
		macAddr = macAddr.toUpperCase().replace(' ', ':');
		Lock readLock = readLock();
		try {
			IpMacAddr mgmtIpAddr = getOrCreateManagementIpMacAddrEntry();
			mgmtIpAddr.setMacAddr(macAddr);
			// Runs after the new MAC is stored so the helper sees the updated entry.
			checkDoubleMacAddr();
			propChangeSup.firePropertyChange(PROPERTY_MAC_ADDRESS, oldMacAddress, macAddr);
		} finally {
			unlock(readLock);
		}
	}

	public String getDescriptionString() {
		return getDescriptionString(true);
	}

	/*
	 * returns description text like ip address, snmp port and mac address.
	 */
	public String getDescriptionString(boolean includeMac) {
		StringBuilder descriptionString = new StringBuilder();
		String ipAddress = getIpAddr();
		String macAddr = getMacAddr();
		int snmpPort = getSnmpPort();

		descriptionString.append(ipAddress);

		if (snmpPort != 161) {
			descriptionString.append(":").append(snmpPort);
		}

		if (includeMac && !IpMacAddr.macAddrIsNull(macAddr)) {
			descriptionString.append(", ").append(macAddr);
		}

		return descriptionString.toString();
	}

	/**
	 * Builds "ip : names / location", the layout parsed by getIpAddressFromEventDeviceDescription;
	 * the names part is left out when the project returns an empty string.
	 */
	public String getEventDeviceDescription() {
		StringBuilder sb = new StringBuilder(getIpAddr());

		String deviceName = HiVisionModel.instance().getProject().getNamesOfDevice(this);
		if (!deviceName.isEmpty()) {
			sb.append(EVENT_DEVICE_INFO_DELIM).append(deviceName);
		}
		sb.append(getEventDeviceLocation());

		return sb.toString();
	}

	public static String getIpAddressFromEventDeviceDescription(String description) {
		try {

			Pattern p = Pattern.compile(IPV4_EXTRACTION_PATTERN + "|" + IPV4_EXTRACTION_PATTERN
					+ EVENT_DEVICE_INFO_DELIM + ".*" + "|" + IPV4_EXTRACTION_PATTERN + EVENT_DEVICE_LOCATION_DELIM
					+ ".*");
			Matcher matcher = p.matcher(description);
			if (matcher.find()) {
				return matcher.group(0);
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String removeIpAddressFromEventDeviceDescription(String description) {
		String removedString = getIpAddressFromEventDeviceDescription(description);
		if (!removedString.isEmpty() && !removedString.equals(description)) {

			return description.substring(removedString.length() + EVENT_DEVICE_INFO_DELIM.length());
		}

		return description;
	}

	/**
	 * Empty unless the user preference is on; any exception while reading the SystemLocation
	 * property, such as a missing device container, also leaves it empty.
	 */
	public String getEventDeviceLocation() {
		String location = "";

		if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE)) {

			try {
				String locationValue = getDevice().getProperty("SystemLocation").getValue();
				location = location + EVENT_DEVICE_LOCATION_DELIM + locationValue;
			} catch (Exception e) {
			}
		}
		return location;
	}

	public String getName() {
		IpMacAddr mgmtIpAddr = getManagementIpMacAddrEntry();

		return mgmtIpAddr == null ? "" : mgmtIpAddr.getName();
	}

	public void setName(String name) {
		String oldName = getName();
		Lock readLock = readLock();
		try {
			IpMacAddr mgmtIpmac = getOrCreateManagementIpMacAddrEntry();
			mgmtIpmac.setName(name);
			propChangeSup.firePropertyChange(PROPERTY_NAME, oldName, name);
		} finally {
			unlock(readLock);
		}
	}

	public String getDnsName() {
		IpMacAddr mgmtIpAddr = getManagementIpMacAddrEntry();

		return mgmtIpAddr == null ? "" : mgmtIpAddr.getDnsName();
	}

	public void setDnsName(String dnsName) {
		String oldDnsName = getDnsName();
		Lock readLock = readLock();
		try {
			IpMacAddr mgmtIpmac = getOrCreateManagementIpMacAddrEntry();
			mgmtIpmac.setDnsName(dnsName);
			propChangeSup.firePropertyChange(PROPERTY_DNS_NAME, oldDnsName, dnsName);
		} finally {
			unlock(readLock);
		}
	}

	/**
	 * Records the DNS name before and after the lookup on each management entry, so with several
	 * such entries the last one wins; the event is fired in finally, even if the lookup throws,
	 * and after the list monitor is released.
	 */
	public void requestDnsName() {
		String oldDnsName = "";
		String newDnsName = "";

		try {
			synchronized (ipMacAddrList) {
				for (IpMacAddr ipMac : ipMacAddrList) {
					if (ipMac.isManagementIpAddr()) {
						oldDnsName = ipMac.getDnsName();
						ipMac.requestDnsName();
						newDnsName = ipMac.getDnsName();
					}
				}
			}
		} finally {
			Lock readLock = readLock();
			try {
				propChangeSup.firePropertyChange(PROPERTY_DNS_NAME, oldDnsName, newDnsName);
			} finally {
				unlock(readLock);
			}
		}
	}

	/**
	 * Same flow as requestDnsName but triggers a host-name lookup; it still reports the change as
	 * PROPERTY_DNS_NAME using getDnsName before and after.
	 */
	public void requestHostName() {
		String oldDnsName = "";
		String newDnsName = "";

		try {
			synchronized (ipMacAddrList) {
				for (IpMacAddr ipMac : ipMacAddrList) {
					if (ipMac.isManagementIpAddr()) {
						oldDnsName = ipMac.getDnsName();
						ipMac.requestHostName();
						newDnsName = ipMac.getDnsName();
					}
				}
			}
		} finally {
			Lock readLock = readLock();
			try {
				propChangeSup.firePropertyChange(PROPERTY_DNS_NAME, oldDnsName, newDnsName);
			} finally {
				unlock(readLock);
			}
		}
	}

	/**
	 * Logs at SEVERE when no PSM is set but still returns null, so callers must check.
	 */
	public Psm getPsm() {
		if (psm == null) {
			LOGGER.log(Level.SEVERE, "PSM is null!!!!, device: {0}", this.toString());
		}
		return psm;
	}

	public void setPsm(Psm psm) {
		Lock writeLock = writeLock();
		try {
			// Only a switch between two different non-null PSMs removes the device from the
			// project's agent list; setting the first PSM or clearing it does not.
			if (psm != null && this.psm != null && !this.psm.equals(psm)) {
				LOGGER.log(Level.INFO, "Switching from PSM {0} to PSM {1}", new Object[] { this.psm.getModuleIdentifier(),
						psm.getModuleIdentifier() });
				project.getAgentList().removeAgent(this);
			}

			this.psm = psm;
		} finally {
			unlock(writeLock);
		}
	}

	/**
	 * Returns null when the list is empty or holds more than one container.
	 */
	public ModelContainer getDevice() {
		synchronized (modelContainerDeviceListLock) {
			if (modelContainerDeviceList != null && modelContainerDeviceList.size() == 1) {
				return (ModelContainer) modelContainerDeviceList.get(0);
			}

			return null;
		}
	}

	/**
	 * A null container is ignored; otherwise the list is replaced and listeners, if any, get an
	 * insertion at index 0, all under the project write lock.
	 */
	public void setDevice(ModelContainer deviceMc) {
		if (deviceMc == null) {
			return;
		}

		Lock writeLock = writeLock();
		try {
			synchronized (modelContainerDeviceListLock) {
				modelContainerDeviceList = new Vector<ModelContainer>();
				modelContainerDeviceList.add(deviceMc);

				if (contListSup != null) {
					contListSup.fireContainerInserted(new ContainerEvent(project, deviceMc, 0));
				}
			}
		} finally {
			unlock(writeLock);
		}
	}

	/**
	 * Falls back to a placeholder label for positive indexes and to "" for 0 or negative ones.
	 * Example: ifIndex 5 with no matching container gives "${PSM_INTERFACE}: 5 (${INTERNAL})";
	 * when a container's PortIfIndex equals "5", its parent's translated type label and instance
	 * are used instead.
	 */
	public String getIfLabel(int ifIndex) {
		String ifIndexString = new Integer(ifIndex).toString();
		String ifLabel = "";

		if (ifIndex > 0) {
			ifLabel = "${PSM_INTERFACE}: " + ifIndexString + " (${INTERNAL})";
		}

		Lock readLock = readLock();
		try {
			ModelContainer deviceMc = getDevice();
			if (deviceMc != null) {
				ModelContainer ifMc = deviceMc.getContainerWithValue("PortIfIndex", ifIndexString);
				if (ifMc != null) {
					ModelContainer portsMc = ifMc.getParentModelContainer();
					ifLabel = LabelUtils.getTranslatableLabel(portsMc.getPropertyType().getLabel()) + " "
							+ portsMc.getInstance();
				}
			}
		} finally {
			unlock(readLock);
		}

		return ifLabel;
	}

	/**
	 * Each helper wrapper builds a new IpMacAddrListHelper over this device, so nothing is kept
	 * between calls.
	 */
	private boolean hasIpAddr(String ipAddr) {
		IpMacAddrListHelper ipListHelper = new IpMacAddrListHelper(this);
		return ipListHelper.hasIpAddr(ipAddr);
	}

	private IpMacAddr getManagementIpMacAddrEntry() {
		IpMacAddrListHelper ipListHelper = new IpMacAddrListHelper(this);
		return ipListHelper.getManagementIpMacAddrEntry();
	}

	private IpMacAddr getOrCreateManagementIpMacAddrEntry() {
		IpMacAddrListHelper ipListHelper = new IpMacAddrListHelper(this);
		return ipListHelper.getOrCreateManagementIpMacAddrEntry();
	}

	/**
	 * Debug dump: optional header line, one line per entry, then a separator line.
	 */
	private String printMacIpAddrList(String initString) {
		String ret = "";
		if (initString.length() > 0) {
			ret = initString + "\n";
		}

		synchronized (ipMacAddrList) {

			for (IpMacAddr ipMacAddr : ipMacAddrList) {
				String info = "ipAddr: " + ipMacAddr.getIpAddr() + ", macAddr: " + ipMacAddr.getMacAddr()
						+ ", managementIpAddr: " + ipMacAddr.isManagementIpAddr() + ", ifIndex: " + ipMacAddr.getIfIndex()
						+ ", netMask: " + ipMacAddr.getNetMask() + ", routerEntry: " + ipMacAddr.isRouterEntry();

				ret += info + "\n";
			}
		}
		ret += "--------------------------------------------------------------------------------";

		return ret;
	}

	/**
	 * Returns the live list, not a copy; callers iterating it should synchronize on it as this
	 * class does.
	 */
	public List<IpMacAddr> getIpMacAddrList() {
		return ipMacAddrList;
	}

	public int getIpMacAddrListSize() {
		synchronized (ipMacAddrList) {
			return ipMacAddrList.size();
		}
	}

	/*
	 * Returns only router entries, one per IP address.
	 */
	public List<IpMacAddr> getRouterIpMacAddrList() {
		Hashtable<String, IpMacAddr> ipMacTable = new Hashtable<String, IpMacAddr>();
		List<IpMacAddr> ipMacVector = new Vector<IpMacAddr>();

		synchronized (ipMacAddrList) {
			for (IpMacAddr ipMacAddr : ipMacAddrList) {
				if (ipMacAddr.isRouterEntry()) {
					IpMacAddr ipMac = (IpMacAddr) ipMacTable.get(ipMacAddr.getIpAddr());
					if (ipMac == null) {
						ipMacTable.put(ipMacAddr.getIpAddr(), ipMacAddr);
						ipMacVector.add(ipMacAddr);
					}
				}
			}
		}

		return ipMacVector;
	}

	public void addIpMacAddrEntry(String ipAddr, String macAddr, boolean isMgmtIp, int ifIndex, String netMask,
			boolean isRouterEntry) {
		IpMacAddr ipMac = new IpMacAddr(this, ipAddr, macAddr, isRouterEntry, isMgmtIp, ifIndex, netMask);

		IpMacAddrListHelper ipListHelper = new IpMacAddrListHelper(this);
		ipListHelper.addIpMacAddrEntry(ipMac);
	}

	public void removeMacIpAddrEntries() {
		IpMacAddrListHelper ipListHelper = new IpMacAddrListHelper(this);
		ipListHelper.removeMacIpAddrEntries();
	}

	/*
	 * Checks whether the existing interfaces are router interfaces.
	 */
	public void checkRouterIfs() {
		IpMacAddrListHelper ipListHelper = new IpMacAddrListHelper(this);
		ipListHelper.checkRouterIfs();
	}

	private void checkDoubleMacAddr() {
		IpMacAddrListHelper ipListHelper = new IpMacAddrListHelper(this);
		ipListHelper.checkDoubleMacAddr();
	}

	/**
	 * True as soon as any entry has an IP other than the management IP; an empty list or one with
	 * only management-address entries gives false.
	 */
	public boolean isRouter() {
		synchronized (ipMacAddrList) {
			String mgmtIpAddr = getIpAddr();

			for (IpMacAddr ipMacAddr : ipMacAddrList) {
				if (!ipMacAddr.getIpAddr().equals(mgmtIpAddr)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loopback-style addresses and a missing PSM rule it out; PSM directories matching eagleNew*
	 * or exactly "aff" qualify outright; platform4 needs a firmware number of at least 2000 and
	 * platform5 one below 7000. Example: platform5 with 6500 gives true, with 7000 false. An
	 * identifier containing both names follows the platform4 rule.
	 */
	public boolean supportsHiConfig() {
		if (getIpAddr().startsWith("127.0.0")) {
			return false;
		}

		if (psm == null) {
			return false;
		}

		Lock readLock = readLock();
		try {
			if (psm.getPsmDir().matches("eagleNew.*|aff")) {
				return true;
			}

			if (!psm.getModuleIdentifier().contains("platform4") && !psm.getModuleIdentifier().contains("platform5")) {
				return false;
			}

			ModelContainer deviceMc = getDevice();
			if (deviceMc == null) {
				return false;
			}

			ModelContainer agentMc = deviceMc.getContainer("Agent");
			if (agentMc == null) {
				return false;
			}

			ModelContainer firmwareMc = agentMc.getContainer("FirmwareVersionNumber");
			if (firmwareMc == null) {
				return false;
			}

			if (psm.getModuleIdentifier().contains("platform4")) {
				return firmwareMc.getIntValue() >= 2000;
			}

			if (!psm.getModuleIdentifier().contains("platform5")) {
				return false;
			}

			return firmwareMc.getIntValue() < 7000;
		} finally {
			unlock(readLock);
		}
	}

	/**
	 * True when the module identifier contains any of the listed names; loopback-style addresses
	 * and a missing PSM give false before any lock is taken.
	 */
	public boolean supportsConfigRetreival() {
		if (getIpAddr().startsWith("127.0.0")) {
			return false;
		}

		if (psm == null) {
			return false;
		}

		Lock readLock = readLock();
		try {
			String moduleIdentifier = psm.getModuleIdentifier();
			if (moduleIdentifier.contains("platform4") || moduleIdentifier.contains("platform5")
					|| moduleIdentifier.contains("eagle20") || moduleIdentifier.contains("bat54rail")
					|| moduleIdentifier.contains("batwlc")) {
				return true;
			}

			return false;
		} finally {
			unlock(readLock);
		}
	}

	/**
	 * Checks PSM directory prefixes only; without a PSM the answer is false and no lock is taken.
	 */
	public boolean supportsQRCodeGeneration() {
		if (psm != null) {
			Lock readLock = readLock();
			try {
				if (psm.getPsmDir().startsWith("platform4") || psm.getPsmDir().startsWith("platform5")
						|| psm.getPsmDir().startsWith("bat") || psm.getPsmDir().startsWith("eagle")
						|| psm.getPsmDir().startsWith("smartmanaged")) {
					return true;
				}
			} finally {
				unlock(readLock);
			}
		}

		return false;
	}

	public String getHiConfigUrl() {
		if (psm != null) {
			return psm.getDeviceConfigUrl();
		}

		return "";
	}

	/**
	 * Returns the first entry with that interface index, else the management IP; getMacAddr(int)
	 * below works the same way.
	 */
	public String getIpAddr(int ifIndex) {
		synchronized (ipMacAddrList) {
			for (IpMacAddr ipMac : ipMacAddrList) {
				if (ipMac.getIfIndex() == ifIndex) {
					return ipMac.getIpAddr();
				}
			}
		}

		return getIpAddr();
	}

	public String getMacAddr(int ifIndex) {
		synchronized (ipMacAddrList) {
			for (IpMacAddr ipMac : ipMacAddrList) {
				if (ipMac.getIfIndex() == ifIndex) {
					return ipMac.getMacAddr();
				}
			}
		}

		return getMacAddr();
	}

	@Override
	public String toString() {
		String ipAddr = getIpAddr();
		int snmpPort = getSnmpPort();
		String name = getName();

		StringBuilder str = new StringBuilder();
		if (ipAddr.equals("0.0.0.0") || ipAddr.length() == 0) {
			ipAddr = getMacAddr();
			str.append(ipAddr);
		} else {
			str.append(ipAddr);

			if (snmpPort != 161) {
				str.append(":").append(snmpPort);
			}
		}

		if (name.length() > 0) {
			str.append(" (").append(name).append(")");
		}

		if (deviceId > 0) {
			str.append(" [").append(deviceId).append("]");
		}

		return str.toString();
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public long getDeviceId() {
		return deviceId;
	}

	/**
	 * The persistence id and deviceId are the same value.
	 */
	@Override
	public long getDbId() {
		return getDeviceId();
	}

	@Override
	public void setDbId(long dbId) {
		this.deviceId = dbId;
	}

	/**
	 * False when there is no management entry; the setter below creates one if needed.
	 */
	public boolean isUserGenerated() {
		IpMacAddr mgmtIpAddr = getManagementIpMacAddrEntry();

		if (mgmtIpAddr == null) {
			return false;
		} else {
			return mgmtIpAddr.isUserGenerated();
		}
	}

	public void setUserGenerated(boolean isUserGenerated) {
		IpMacAddr mgmtIpAddr = getOrCreateManagementIpMacAddrEntry();

		mgmtIpAddr.setUserGenerated(isUserGenerated);
	}

	/**
	 * Returns the last GUI container of the device container, or null when there is no device
	 * container or the list is empty.
	 */
	public GuiContainerImpl getDeviceGuiContainer() {
		Lock readLock = readLock();
		try {
			ModelContainer device = getDevice();
			if (device == null) {
				return null;
			}

			List<GuiContainerImpl> guiContainerList = device.getGuiContainerList();

			if (guiContainerList.size() > 0) {
				return guiContainerList.get(guiContainerList.size() - 1);
			} else {
				return null;
			}
		} finally {
			unlock(readLock);
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propChangeSup.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propChangeSup.removePropertyChangeListener(listener);
	}

	private ContainerListenerSupport getContListenerSupport() {
		if (contListSup == null) {
			contListSup = new ContainerListenerSupport(this);
		}

		return contListSup;
	}

	@Override
	public void addContainerListener(ContainerListener listener) {
		getContListenerSupport().addContainerListener(listener);
	}

	/**
	 * Does nothing until a listener support object exists, so removing a listener never creates
	 * one.
	 */
	@Override
	public void removeContainerListener(ContainerListener listener) {
		if (contListSup != null) {
			getContListenerSupport().removeContainerListener(listener);
		}
	}

	public boolean isInitComplete() {
		return initComplete;
	}

	/**
	 * The old value is captured before the read lock is taken and the new one stored while it is
	 * held.
	 */
	public void setInitComplete(boolean initComplete) {
		boolean res = this.initComplete;

		Lock readLock = readLock();
		try {
			this.initComplete = initComplete;
			propChangeSup.firePropertyChange(PROPERTY_INIT_COMPLETE, res, initComplete);
		} finally {
			unlock(readLock);
		}
	}

	public boolean isNeedsRebuild() {
		return needsRebuild;
	}

	public void setNeedsRebuild(boolean needsRebuild) {
		boolean res = this.needsRebuild;

		Lock readLock = readLock();
		try {
			this.needsRebuild = needsRebuild;
			propChangeSup.firePropertyChange(PROPERTY_INIT_COMPLETE, res, needsRebuild);
		} finally {
			unlock(readLock);
		}
	}

	public InitState getInitializingState() {
		return initializing;
	}

	/**
	 * Stores first and then fires, so a listener reading getInitializingState sees the new value.
	 */
	public void setInitializingState(InitState newInitializingState) {
		InitState oldInitializing = this.initializing;
		this.initializing = newInitializingState;
		Lock readLock = readLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_INIT_STATE, oldInitializing, newInitializingState);
		} finally {
			unlock(readLock);
		}
	}

	public String getSnmpNameSpaces() {
		return snmpNameSpaces;
	}

	public void setSnmpNameSpaces(String snmpNameSpaces) {
		this.snmpNameSpaces = snmpNameSpaces;
	}

	/**
	 * Null when there is no device container; otherwise the QRCode property value as stored.
	 */
	public String getQrCodeContents() {
		Lock readLock = readLock();
		try {
			ModelContainer deviceMc = getDevice();
			if (deviceMc == null) {
				return null;
			}

			String qrCodeContents = deviceMc.getProperty("QRCode").getValue();

			return qrCodeContents == null ? null : qrCodeContents;
		} finally {
			unlock(readLock);
		}
	}

	/**
	 * Requires a device container and a PSM. For every descendant with an icon name it fills each
	 * GUI container's image and symbol only when they are empty or start with "PSM<", so values
	 * set elsewhere are kept.
	 */
	public void setAllIconsFromModelContainer() {
		ModelContainer deviceMc = getDevice();
		List<ModelContainer> deviceContList = deviceMc.getAllChildrenRecursive(false);
		for (ModelContainer modelCont : deviceContList) {
			if (!modelCont.getIconName().isEmpty()) {
				String iconName = modelCont.getIconName();
				for (GuiContainerImpl guiContainer : modelCont.getGuiContainerList()) {
					String imagePath = Psm.getImagePath(getPsm().getModuleIdentifier());
					String image = guiContainer.getImage();
					if (image.isEmpty() || image.startsWith("PSM<")) {
						guiContainer.setImage(imagePath + iconName);
					}
					String symbol = guiContainer.getSymbol();
					if (symbol.isEmpty() || symbol.startsWith("PSM<")) {
						guiContainer.setSymbol(imagePath + "symbol" + iconName);
					}
				}

			}
		}
	}

	public String toPrintableString() {
		return toPrintableString("\n");
	}

	/**
	 * Requires a PSM, since its name is printed; entries and the container tree are appended with
	 * indent 1.
	 */
	public String toPrintableString(String linebreak) {
		StringBuilder buf = new StringBuilder();

		buf.append("IpAddr:").append(getIpAddr()).append(linebreak);
		buf.append(" InitComplete: ").append(initComplete).append(linebreak);
		buf.append(" NeedsRebuild: ").append(needsRebuild).append(linebreak);
		buf.append(" SnmpNameSpaces: ").append(snmpNameSpaces).append(linebreak);
		buf.append(" Managed: ").append(managed).append(linebreak);
		buf.append(" Deleted: ").append(deleted).append(linebreak);
		buf.append(" Psm: ").append(psm.getName()).append(linebreak);

		synchronized (ipMacAddrList) {
			for (IpMacAddr ipMac : ipMacAddrList) {
				buf.append(ipMac.toPrintableString(linebreak, 1));
			}
		}

		ModelContainer deviceMc = getDevice();
		if (deviceMc != null) {
			buf.append(deviceMc.toPrintableString(linebreak, 1));
		}

		return buf.toString();
	}

	public boolean isLicensed() {
		return licensed;
	}

	public void setLicensed(boolean licensed) {
		setLicensed(licensed, false);
	}

	/**
	 * Without forceNotification an unchanged value is a no-op. Granting a licence also sets
	 * wantsLicense, but revoking leaves it as is. After the event, polling is enabled or disabled
	 * to match isOperational().
	 */
	public void setLicensed(boolean licensed, boolean forceNotification) {
		if (!forceNotification && licensed == this.licensed) {
			return;
		}

		OperationalState oldOperationalState = getOperationalState();

		this.licensed = licensed;

		if (licensed) {
			setWantsLicense(true);
		}

		OperationalState newOperationalState = getOperationalState();

		// A forced call with no real state change reports a made-up old state so old and new
		// values differ: Operational→Operational is sent as Unmanaged→Operational, any other state
		// as Operational→that state.
		if (forceNotification && (oldOperationalState == newOperationalState)) {
			oldOperationalState = newOperationalState == OperationalState.Operational ? OperationalState.Unmanaged
					: OperationalState.Operational;
		}

		Lock writeLock = writeLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_OPER_STATE, oldOperationalState, newOperationalState);
		} finally {
			unlock(writeLock);
		}

		if (isOperational()) {
			Poller.getPoller().enablePollingForDevice(this);
		} else {
			Poller.getPoller().disablePollingForDevice(this);
		}
	}

	public boolean isOperational() {
		OperationalState currentOperationalState = getOperationalState();

		return currentOperationalState == OperationalState.Operational;
	}

	public boolean isManaged() {
		return managed;
	}

	/**
	 * Acts only when either flag changes. Unmanaged clears wantsLicense and licensed sets it, so
	 * unmanaged plus licensed ends with it true; unlike setLicensed, polling is not touched.
	 */
	public void setOperational(boolean managed, boolean licensed) {
		OperationalState oldOperationalState = getOperationalState();

		if ((managed != this.managed) || (licensed != this.licensed)) {
			this.managed = managed;
			this.licensed = licensed;

			if (!managed) {
				setWantsLicense(false);
			}

			if (licensed) {
				setWantsLicense(true);
			}

			Lock writeLock = writeLock();
			try {
				propChangeSup.firePropertyChange(PROPERTY_OPER_STATE, oldOperationalState, getOperationalState());
			} finally {
				unlock(writeLock);
			}
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Collects non-null addresses as strings, adding ":port" unless the port is 161, so entries
	 * with the same address and port collapse to one item.
	 */
	public Set<String> getIpAddrList() {
		synchronized (ipMacAddrList) {
			Set<String> ipList = new HashSet<String>();

			for (IpMacAddr ipMac : ipMacAddrList) {
				String ipAddr = ipMac.getIpAddr();

				if (!IpMacAddr.ipAddrIsNull(ipAddr)) {
					if (ipMac.getSnmpPort() == 161) {
						ipList.add(ipAddr);
					} else {
						ipList.add(ipAddr + ":" + ipMac.getSnmpPort());
					}
				}
			}

			return ipList;
		}
	}

	/**
	 * triggers ModelStatus calculation for all containers related to the device
	 */
	public void calcAllStati() {
		ModelContainer modelContainer = getDevice();
		if (modelContainer == null) {
			return;
		}

		for (ModelContainer mc : modelContainer.getAllChildrenRecursive(false)) {
			List<ModelStatus> stati = mc.getModelStatusList();

			for (ModelStatus status : stati) {
				status.calcStatus();
			}
		}
	}

	public String getLocalInterfaceIpAddress() {
		return localInterfaceIpAddress;
	}

	public void setLocalInterfaceIpAddress(String localInterfaceIpAddress) {
		this.localInterfaceIpAddress = localInterfaceIpAddress;
	}
}
