package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.poller.Poller;

import java.beans.PropertyChangeListener;
import java.util.Dictionary;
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
	public static final String	PROPERTY_IP_ADDRESS		= "Device.IpAddress";
	public static final String	PROPERTY_MAC_ADDRESS	= "Device.MacAddress";
	public static final String	PROPERTY_OPER_STATE		= "Device.OperState";
	public static final String	PROPERTY_WANTS_LICENSE	= "Device.WantsLicense";
	public static final String	PROPERTY_INIT_STATE		= "Device.InitState";
	public static final String	PROPERTY_INIT_COMPLETE	= "Device.InitComplete";
	public static final String	PROPERTY_NAME			= "Device.Name";
	public static final String	PROPERTY_DNS_NAME		= "Device.DnsName";
	public static final String	PROPERTY_HOST_NAME		= "Device.HostName";
	static final String			EVENT_DEVICE_INFO_DELIM	= " : ";
	private static final String	EVENT_DEVICE_LOCATION_DELIM	= " / ";
	private static final String	IPV4_EXTRACTION_PATTERN	= "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";

	/**
	 * An id of 0 marks a device not yet written to the database.
	 */
	private long				deviceId				= 0;				// database
																			// id,
																			// 0
																			// means
																			// new
																			// device
	private boolean				initComplete			= false;
	private boolean				needsRebuild			= false;
	private String				snmpNameSpaces			= "";
	private boolean				managed					= true;
	private boolean				wantsLicense			= false;
	private boolean				deleted					= false;
	private List<ModelContainer>	modelContainerDeviceList	= new Vector<>();
	/**
	 * The list is final and serves as its own monitor. getIpMacAddrList hands out this live list,
	 * so callers that iterate it must synchronize on it as the methods here do.
	 */
	private final List<IpMacAddr>	ipMacAddrList			= new Vector<>();
	private Psm					psm						= null;
	private Project				project					= null;
	private boolean				visible					= true;
	private boolean				licensed				= true;
	private InitState			initializing			= InitState.NORMAL;

	public enum OperationalState {
		Operational, Unlicensed, Unmanaged
	}

	public enum InitState {
		NORMAL, QUEUED, INITIALISING
	}

	/**
	 * Feature contains all information of a device feature
	 */
	public static class Feature {
		public final int		defaultPollingInterval;
		public final String	propertyName;
		public final boolean	calcStatus;

		public Feature(final String propertyName, final int defaultPollingInterval, final boolean calcStatus) {
			this.propertyName = propertyName;
			this.defaultPollingInterval = defaultPollingInterval;
			this.calcStatus = calcStatus;
		}
	}

	SafePropertyChangeSupport	propChangeSup		= new PropertyChangeSupportDb(this);
	ContainerListenerSupport	contListSup;

	private static final Logger	LOGGER					= LogHelper.getMyLogger(Device.class);

	/**
	 * A separate monitor is needed because setDevice replaces modelContainerDeviceList.
	 * Synchronizing on the list itself would lock different objects before and after a
	 * replacement.
	 */
	private final Object modelContainerDeviceListLock	= new Object();

	private String localInterfaceIpAddress;

	public OperationalState getOperationalState() {
		if (managed == false) {
			return OperationalState.Unmanaged;
		} else if (licensed == false) {
			return OperationalState.Unlicensed;
		} else {
			return OperationalState.Operational;
		}
	}

	public static String getOperationalStateString(OperationalState op) {
		switch (op) {
		case Operational:
			return "OPERSTATE_OPERATIONAL";
		case Unlicensed:
			return "OPERSTATE_UNLICENSED";
		case Unmanaged:
			return "OPERSTATE_UNMANAGED";
		default:
			return "STATE_UNKNOWN";
		}
	}

	/**
	 * Throws NullPointerException when the model has no project. Every setter that takes this lock
	 * or the write lock fails the same way without a project.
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

	private void unlock(Lock l) {
		if (l != null) {
			l.unlock();
		}
	}

	public void setSnmpPort(int snmpPort) {
		synchronized (ipMacAddrList) {
			// The old port is read before the management entry is updated. Every other entry that
			// shared the old port follows it. For example, moving from 161 to 1161 moves every
			// entry on 161, while an entry on 162 keeps 162. The database write happens while the
			// list monitor is still held.
			int oldSnmpPort = getSnmpPort();
			getOrCreateManagementIpMacAddrEntry().setSnmpPort(snmpPort);
			for (IpMacAddr ima : ipMacAddrList) {
				if (ima.getSnmpPort() == oldSnmpPort) {
					ima.setSnmpPort(snmpPort);
				}
			}
			HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(this);
		}
	}

	public int getSnmpPort() {
		IpMacAddr ima = getManagementIpMacAddrEntry();
		return ima == null ? 0 : ima.getSnmpPort();
	}

	public boolean hasMacAddr(String macAddr) {
		return getMacAddr().equals(macAddr);
	}

	public int hasUnsetProperties() {
		ModelContainer rootMc = getDevice();
		int mcc = rootMc.countUnsetProperties();
		LOGGER.log(Level.FINE, "Device {0} has {1} unset properties", new Object[] {
			getDescriptionString(false), mcc
		});
		return mcc;
	}

	/**
	 * Port 0 on either side acts as a wildcard. A query for port 161 matches an entry stored with
	 * port 0, and a query with port 0 matches any port.
	 */
	public boolean hasIpAddr(String ipAddr, int snmpPort, boolean management) {
		if (management) {
			return getIpAddr().equals(ipAddr)
					&& (snmpPort == 0 || getSnmpPort() == 0 || (getSnmpPort() == snmpPort));
		} else {
			synchronized (ipMacAddrList) {
				for (IpMacAddr ima : ipMacAddrList) {
					if (ima.getIpAddr().equals(ipAddr)) {
						if (snmpPort == 0 || ima.getSnmpPort() == 0 || ima.getSnmpPort() == snmpPort) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	public boolean wantsLicense() {
		return wantsLicense;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		boolean newState = visible;
		// invisible not allowed for not initialized devices
		if (!initComplete)
			newState = true;
		if (newState != this.visible) {
			this.visible = newState;
			project.setDeviceHidden(this, !newState);
		}
	}

	/**
	 * Checks if a device is either FreeMode compatible or
	 * if no init has run yet
	 */
	@Override
	public boolean isFreeModeCompatible() {
		// Before the first successful init the vendor and MAC are not known, so the device is
		// treated as compatible.
		if (!isInitComplete()) {
			// device was never initialized before, so this means we can't decide
			return true;
		}

		switch (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance()) {
		case IndHiVision:
			// all devices are allowed in IndHiVision
			return true;
		case AfsFinder:
			return true;
		case ConneXiumNetMgr:
			String macAddr = getMacAddr();
			// The MAC is matched by prefix against each configured entry.
			for (String macAddrPrefix : IndHiVisionConstants.IHV_UNLICENSED_MAC_ADDR.getStringIter()) {
				if (macAddr.startsWith(macAddrPrefix)) {
					return true;
				}
			}
			try {
				String deviceVendor = psm.getDeviceVendor();
				for (String vendorName : IndHiVisionConstants.IHV_UNLICENSED_DEVICE_VENDORS.getStringIter()) {
					if (deviceVendor.equals(vendorName)) {
						return true;
					}
				}
			} catch (Exception e) {
				break;
			}

		}
		return false;
	}

	private void setWantsLicense(boolean wantsLicense) {
		final boolean oldState = this.wantsLicense;
		this.wantsLicense = wantsLicense;
		Lock lock = readLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_WANTS_LICENSE, oldState, wantsLicense);
		} finally {
			unlock(lock);
		}
	}

	public boolean hasValidIpAddr() {
		return !IpMacAddr.ipAddrIsNull(getIpAddr());
	}

	public boolean hasValidMacAddr() {
		return !IpMacAddr.macAddrIsNull(getMacAddr());
	}

	public String getIpAddr() {
		IpMacAddr ima = getManagementIpMacAddrEntry();
		return ima == null ? "" : ima.getIpAddr();
	}

	public void setIpAddr(String ipAddr) {
		Lock lock = readLock();
		try {
			String oldIpAddr = getIpAddr();
			getOrCreateManagementIpMacAddrEntry();
			changeManagementIpAddr(oldIpAddr, ipAddr);
		} finally {
			unlock(lock);
		}
	}

	/*
	 * Changes Ip Address, independently of it being the management IP address!
	 */
	public void changeManagementIpAddr(String oldIpAddr, String newIpAddr) {
		// set management and normal IP address at the same time!
		synchronized (ipMacAddrList) {
			// Every entry carrying the old address is rewritten, not only the management entry, so
			// secondary entries with the same address move too.
			for (IpMacAddr ima : ipMacAddrList) {
				if (ima.getIpAddr().equals(oldIpAddr)) {
					ima.setIpAddr(newIpAddr);
				}
			}
		}
		Lock lock = readLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_IP_ADDRESS, oldIpAddr, newIpAddr);
		} finally {
			unlock(lock);
		}
	}

	public String getMacAddr() {
		IpMacAddr ima = getManagementIpMacAddrEntry();
		return ima == null ? "" : ima.getMacAddr();
	}

	public void setMacAddr(String macAddr) {
		String oldMacAddr = getMacAddr();
		// The MAC is normalized before storing: "aa bb cc dd ee ff" becomes "AA:BB:CC:DD:EE:FF".
		// The old value is read first so the event shows the value before the change.
		macAddr = macAddr.toUpperCase();
		macAddr = macAddr.replace(' ', ':');
		Lock lock = readLock();
		try {
			getOrCreateManagementIpMacAddrEntry().setMacAddr(macAddr);
			// The duplicate check runs after the new MAC is stored and before listeners hear of
			// it.
			checkDoubleMacAddr();
			propChangeSup.firePropertyChange(PROPERTY_MAC_ADDRESS, oldMacAddr, macAddr);
		} finally {
			unlock(lock);
		}
	}

	public String getDescriptionString() {
		return getDescriptionString(true);
	}

	public String getDescriptionString(boolean withMacAddress) {
		String ipAddr = getIpAddr();
		String macAddr = getMacAddr();
		int snmpPort = getSnmpPort();
		String deviceDescr = ipAddr;
		if (snmpPort != 161) {
			deviceDescr += ":" + snmpPort;
		}
		if (withMacAddress && !IpMacAddr.macAddrIsNull(macAddr)) {
			deviceDescr += ", " + macAddr;
		}
		return deviceDescr;
	}

	public String getEventDeviceDescription() {
		StringBuilder sb = new StringBuilder(getIpAddr());
		String names = HiVisionModel.instance().getProject().getNamesOfDevice(this);
		if (!names.isEmpty())
			sb.append(EVENT_DEVICE_INFO_DELIM).append(names);
		sb.append(getEventDeviceLocation());
		return sb.toString();
	}

	public static String getIpAddressFromEventDeviceDescription(final String description) {
		try {
			Pattern pattern = Pattern
					.compile(IPV4_EXTRACTION_PATTERN
							+ "|" + IPV4_EXTRACTION_PATTERN + " : .*"	// NLS_SKIP
							+ "|" + IPV4_EXTRACTION_PATTERN + " / .*");// NLS_SKIP
			// try to extract ip address and check if it consist of 4 good numbers with dots
			Matcher m = pattern.matcher(description);
			if (m.find()) {
				return m.group(0);
			}
		} catch (Exception e) {
			// no address could be extracted, an empty string is returned
		}
		return "";
	}

	public static String removeIpAddressFromEventDeviceDescription(String description) {
		String ipAddress = getIpAddressFromEventDeviceDescription(description);
		if (!ipAddress.isEmpty() && !ipAddress.equals(description)) {
			description = description.substring(ipAddress.length() + EVENT_DEVICE_INFO_DELIM.length());
		}
		return description;
	}

	/**
	 * checks if the user preferences are set to append the location to the device entry
	 * if yes it tries to read the system location of the device
	 *
	 * @return an empty String if the preference was set not to append the location or no location was found
	 * 			otherwise a String containing the location, prepended by a slash (" / ")
	 */
	public String getEventDeviceLocation() {
		String result = "";
		if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_INCLUDE_LOCATION_IN_SOURCE)) {
			// the preference says we need to add the location
			try {
				// Any failure reading the location, such as a missing device container, leaves the
				// result empty.
				String location = getDevice().getProperty("SystemLocation").getValue();
				result += EVENT_DEVICE_LOCATION_DELIM + location;
			} catch (Exception e) {
				// nothing to do, we already initialized result with an empty string
			}
		}
		return result;
	}

	public String getName() {
		IpMacAddr ima = getManagementIpMacAddrEntry();
		return ima == null ? "" : ima.getName();
	}

	public void setName(String name) {
		String oldName = getName();
		Lock lock = readLock();
		try {
			getOrCreateManagementIpMacAddrEntry().setName(name);
			propChangeSup.firePropertyChange(PROPERTY_NAME, oldName, name);
		} finally {
			unlock(lock);
		}
	}

	public String getDnsName() {
		IpMacAddr ima = getManagementIpMacAddrEntry();
		return ima == null ? "" : ima.getDnsName();
	}

	public void setDnsName(String dnsName) {
		String oldName = getDnsName();
		Lock lock = readLock();
		try {
			getOrCreateManagementIpMacAddrEntry().setDnsName(dnsName);
			propChangeSup.firePropertyChange(PROPERTY_DNS_NAME, oldName, dnsName);
		} finally {
			unlock(lock);
		}
	}

	/**
	 * The event is fired in finally, even if the lookup throws. Without a management entry, old
	 * and new both stay "" and the event carries equal values.
	 */
	public void requestDnsName() {
		String oldName = "";
		String newName = "";
		try {
			synchronized (ipMacAddrList) {
				for (IpMacAddr ima : ipMacAddrList) {
					if (ima.isManagementIpAddr()) {
						oldName = ima.getDnsName();
						ima.requestDnsName();
						newName = ima.getDnsName();
					}
				}
			}
		} finally {
			Lock lock = readLock();
			try {
				propChangeSup.firePropertyChange(PROPERTY_DNS_NAME, oldName, newName);
			} finally {
				unlock(lock);
			}
		}
	}

	public void requestHostName() {
		String oldName = "";
		String newName = "";
		try {
			synchronized (ipMacAddrList) {
				for (IpMacAddr ima : ipMacAddrList) {
					if (ima.isManagementIpAddr()) {
						oldName = ima.getDnsName();
						ima.requestHostName();
						newName = ima.getDnsName();
					}
				}
			}
		} finally {
			Lock lock = readLock();
			try {
				propChangeSup.firePropertyChange(PROPERTY_DNS_NAME, oldName, newName);
			} finally {
				unlock(lock);
			}
		}
	}

	public Psm getPsm() {
		if (psm == null) {
			LOGGER.log(Level.SEVERE, "PSM is null!!!!, device: {0}", this.toString());
		}
		return psm;
	}

	public void setPsm(Psm psm) {
		Lock lock = writeLock();
		try {
			// A different non-null module means the agent built for the old module is removed
			// before the new one is stored. Setting null, or the first module, removes nothing.
			if (psm != null && this.psm != null && !this.psm.equals(psm)) {
				LOGGER.log(Level.INFO, "Switching from PSM {0} to PSM {1}", new Object[] {
					this.psm.getModuleIdentifier(), psm.getModuleIdentifier()
				});
				// if this is true, then this device has a new PSM module, which means
				// the agent has to be removed
				project.getAgentList().removeAgent(this);
			}
			this.psm = psm;
		} finally {
			unlock(lock);
		}
	}

	/**
	 * Returns a container only when the list holds exactly one. An empty or longer list yields
	 * null, and callers must handle that.
	 */
	public ModelContainer getDevice() {
		synchronized (modelContainerDeviceListLock) {
			if (modelContainerDeviceList != null
					&& modelContainerDeviceList.size() == 1) {
				return modelContainerDeviceList.get(0);
			} else {
				return null;
			}
		}
	}

	public void setDevice(ModelContainer device) {
		if (device == null) {
			return;
		}
		Lock lock = writeLock();
		try {
			synchronized (modelContainerDeviceListLock) {
				// The list is replaced, not cleared, while both the write lock and the list
				// monitor are held. Afterwards getDevice always sees exactly one container, and
				// the insert event uses index 0.
				modelContainerDeviceList = new Vector<>();
				modelContainerDeviceList.add(device);
				if (contListSup != null) {
					contListSup.fireContainerInserted(new ContainerEvent(project, device, 0));
				}
			}
		} finally {
			unlock(lock);
		}
	}

	public String getIfLabel(int ifIndex) {
		String ifIndexStr = new Integer(ifIndex).toString();
		String ret = "";
		// ifIndex values of 0 or below start with an empty label. The label is replaced only when
		// a container with that PortIfIndex is found, using its parent's label and instance.
		if (ifIndex > 0) {
			ret = "${PSM_INTERFACE}: " + ifIndexStr + " (${INTERNAL})";
		}
		Lock lock = readLock();
		try {
			ModelContainer parentMc = getDevice();
			if (parentMc != null) {
				// The index is matched as text, for example "3".
				ModelContainer mc = parentMc.getContainerWithValue("PortIfIndex", ifIndexStr);
				if (mc != null) {
					mc = mc.getParentModelContainer();
					ret = LabelUtils.getTranslatableLabel(mc.getPropertyType().getLabel()) + " "
							+ mc.getInstance();
				}
			}
		} finally {
			unlock(lock);
		}
		return ret;
	}

	private boolean hasIpAddr(String ipAddr) {
		return new IpMacAddrListHelper(this).hasIpAddr(ipAddr);
	}

	private IpMacAddr getManagementIpMacAddrEntry() {
		return new IpMacAddrListHelper(this).getManagementIpMacAddrEntry();
	}

	private IpMacAddr getOrCreateManagementIpMacAddrEntry() {
		return new IpMacAddrListHelper(this).getOrCreateManagementIpMacAddrEntry();
	}

	// --------------- some helper functions ------------------------------

	private String printMacIpAddrList(String info) {
		String output = "";
		if (info.length() > 0) {
			output += info + "\n";
		}
		synchronized (ipMacAddrList) {
			for (IpMacAddr ima : ipMacAddrList) {
				String line = "ipAddr: " + ima.getIpAddr()
						+ ", macAddr: " + ima.getMacAddr()
						+ ", managementIpAddr: " + ima.isManagementIpAddr()
						+ ", ifIndex: " + ima.getIfIndex()
						+ ", netMask: " + ima.getNetMask()
						+ ", routerEntry: " + ima.isRouterEntry();
				output += line + "\n";
			}
		}
		return output + "----------------------------------------" +
				"----------------------------------------";
	}

	public List<IpMacAddr> getIpMacAddrList() {
		return ipMacAddrList;
	}

	public int getIpMacAddrListSize() {
		synchronized (ipMacAddrList) {
			return ipMacAddrList.size();
		}
	}

	public List<IpMacAddr> getRouterIpMacAddrList() {
		Dictionary<String, IpMacAddr> dict = new Hashtable<>();
		List<IpMacAddr> ret = new Vector<>();
		synchronized (ipMacAddrList) {
			for (IpMacAddr ima : ipMacAddrList) {
				// Keeps the first router entry per address, in list order, so duplicates of one
				// address appear only once.
				if (ima.isRouterEntry() && dict.get(ima.getIpAddr()) == null) {
					dict.put(ima.getIpAddr(), ima);
					ret.add(ima);
				}
			}
		}
		return ret;
	}

	public void addIpMacAddrEntry(String ipAddr, String macAddr, boolean managementIpAddr,
			int ifIndex, String netMask, boolean routerEntry) {
		new IpMacAddrListHelper(this).addIpMacAddrEntry(
				new IpMacAddr(this, ipAddr, macAddr, routerEntry, managementIpAddr, ifIndex,
						netMask));
	}

	public void removeMacIpAddrEntries() {
		new IpMacAddrListHelper(this).removeMacIpAddrEntries();
	}

	public void checkRouterIfs() {
		new IpMacAddrListHelper(this).checkRouterIfs();
	}

	private void checkDoubleMacAddr() {
		new IpMacAddrListHelper(this).checkDoubleMacAddr();
	}

	/**
	 * Any entry whose address differs from the management address makes this a router. An empty
	 * list gives false.
	 */
	public boolean isRouter() {
		synchronized (ipMacAddrList) {
			String manIpAddr = getIpAddr();
			for (IpMacAddr ima : ipMacAddrList) {
				if (!ima.getIpAddr().equals(manIpAddr)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean supportsHiConfig() {
		String addr = getIpAddr();
		// Loopback addresses are excluded before the PSM is looked at.
		if (addr.startsWith("127.0.0"))
			return false;
		if (psm == null)
			return false;
		Lock lock = readLock();
		try {
			// matches() needs the whole directory name to fit, so "aff" must match exactly while
			// any name starting with "eagleNew" qualifies. Both skip the firmware check.
			if (psm.getPsmDir().matches("eagleNew.*|aff")) {
				return true;
			} else if (!psm.getModuleIdentifier().contains("platform4") && !psm.getModuleIdentifier().contains("platform5")) {
				return false;
			}

			// --- When we get here, the device is platform4 or platform5.

			ModelContainer mcDevice = getDevice();
			if (mcDevice == null) {
				return false;
			}

			ModelContainer mcAgent = mcDevice.getContainer("Agent");
			if (mcAgent == null) {
				return false;
			}

			ModelContainer mcFwVersionNumber = mcAgent.getContainer("FirmwareVersionNumber");
			if (mcFwVersionNumber == null) {
				return false;
			}

			// Thresholds are inclusive for platform4 and exclusive for platform5. Firmware 2000
			// qualifies on platform4, and 3400 does not qualify on platform5-eagle.
			if (psm.getModuleIdentifier().contains("platform4")) {
				return (mcFwVersionNumber.getIntValue() >= 2000);
			} else if (psm.getModuleIdentifier().contains("platform5-eagle")) {
				return (mcFwVersionNumber.getIntValue() < 3400);
			} else if (psm.getModuleIdentifier().contains("platform5")) {
				return (mcFwVersionNumber.getIntValue() < 7000);
			} else {
				return false;
			}
		} finally {
			unlock(lock);
		}
	}

	public boolean supportsConfigRetreival() {
		String addr = getIpAddr();
		if (addr.startsWith("127.0.0"))
			return false;
		if (psm == null)
			return false;
		Lock lock = readLock();
		try {
			String psmIdentif = psm.getModuleIdentifier();
			return psmIdentif.contains("platform4")
					|| psmIdentif.contains("platform5")
					|| psmIdentif.contains("eagle20")
					|| psmIdentif.contains("bat54rail")
					|| psmIdentif.contains("batwlc");
		} finally {
			unlock(lock);
		}
	}

	public boolean supportsQRCodeGeneration() {
		if (psm != null) {
			Lock lock = readLock();
			try {
				return psm.getPsmDir().startsWith("platform4") ||
						psm.getPsmDir().startsWith("platform5") ||
						psm.getPsmDir().startsWith("bat") ||
						psm.getPsmDir().startsWith("eagle") ||
						psm.getPsmDir().startsWith("smartmanaged");
			} finally {
				unlock(lock);
			}
		}
		return false;
	}

	public String getHiConfigUrl() {
		if (psm != null) {
			return psm.getDeviceConfigUrl();
		} else {
			return "";
		}
	}

	public String getIpAddr(int ifIndex) {
		synchronized (ipMacAddrList) {
			for (IpMacAddr ima : ipMacAddrList) {
				if (ima.getIfIndex() == ifIndex) {
					return ima.getIpAddr();
				}
			}
			// Without an entry for that ifIndex the management address is returned.
			// getMacAddr(int) falls back the same way.
			return getIpAddr();
		}
	}

	public String getMacAddr(int ifIndex) {
		synchronized (ipMacAddrList) {
			for (IpMacAddr ima : ipMacAddrList) {
				if (ima.getIfIndex() == ifIndex) {
					return ima.getMacAddr();
				}
			}
			return getMacAddr();
		}
	}

	@Override
	public String toString() {
		String ret = getIpAddr();
		int snmpPort = getSnmpPort();
		String name = getName();
		if (ret.equals("0.0.0.0") || ret.length() == 0) {		// NLS_SKIP
			ret = getMacAddr();
		}
		else if (snmpPort != 161) {
			ret += ":" + snmpPort;
		}
		if (name.length() > 0) {
			ret += " (" + name + ")";
		}
		if (deviceId > 0) {
			ret += " [" + deviceId + "]";
		}
		return ret;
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

	@Override
	public long getDbId() {
		return getDeviceId();
	}

	@Override
	public void setDbId(long dbId) {
		this.deviceId = dbId;
	}

	public boolean isUserGenerated() {
		IpMacAddr ima = getManagementIpMacAddrEntry();
		return ima == null ? false : ima.isUserGenerated();
	}

	public void setUserGenerated(boolean userGenerated) {
		getOrCreateManagementIpMacAddrEntry().setUserGenerated(userGenerated);
	}

	public GuiContainerImpl getDeviceGuiContainer() {
		Lock lock = readLock();
		try {
			ModelContainer deviceMc = getDevice();
			if (deviceMc == null) {
				return null;
			}
			List<GuiContainerImpl> list = deviceMc.getGuiContainerList();
			if (list.size() > 0) {
				// The last GUI container in the list is taken as the device's own.
				return list.get(list.size() - 1);
			} else {
				return null;
			}
		} finally {
			unlock(lock);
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
		// Created on first add only. removeContainerListener never creates it.
		if (contListSup == null) {
			contListSup = new ContainerListenerSupport(this);
		}
		return contListSup;
	}

	@Override
	public void addContainerListener(ContainerListener listener) {
		getContListenerSupport().addContainerListener(listener);
	}

	@Override
	public void removeContainerListener(ContainerListener listener) {
		if (contListSup != null) {
			getContListenerSupport().removeContainerListener(listener);
		}
	}

	/**
	 * Init complete means that an initial snmp poll has successfully passed. This is
	 * needed to make the "hidden devices" work in the tree view.
	 *
	 * @return the initComplete
	 */
	public boolean isInitComplete() {
		return initComplete;
	}

	/**
	 * Init complete means that an initial snmp poll has successfully passed. This is
	 * needed to make the "hidden devices" work in the tree view.
	 *
	 * @param initComplete
	 *            the initComplete to set
	 */
	public void setInitComplete(boolean initComplete) {
		final boolean oldState = this.initComplete;
		Lock lock = readLock();
		try {
			this.initComplete = initComplete;
			propChangeSup.firePropertyChange(PROPERTY_INIT_COMPLETE, oldState, initComplete);
		} finally {
			unlock(lock);
		}
	}

	/**
	 * @return the needsRebuild
	 */
	public boolean isNeedsRebuild() {
		return needsRebuild;
	}

	/**
	 * @param needsRebuild
	 *            the needsRebuild to set
	 */
	public void setNeedsRebuild(boolean needsRebuild) {
		final boolean oldState = this.needsRebuild;
		Lock lock = readLock();
		try {
			this.needsRebuild = needsRebuild;
			// if needs rebuild has changed, the init complete state has changed, too
			propChangeSup.firePropertyChange(PROPERTY_INIT_COMPLETE, oldState, needsRebuild);
		} finally {
			unlock(lock);
		}
	}

	public InitState getInitializingState() {
		return initializing;
	}

	/**
	 * @param initializing
	 *            the initializing to set
	 */
	public void setInitializingState(InitState initializing) {
		final InitState oldState = this.initializing;
		this.initializing = initializing;
		Lock lock = readLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_INIT_STATE, oldState, initializing);
		} finally {
			unlock(lock);
		}
	}

	/**
	 * @return the snmpNameSpaces
	 */
	public String getSnmpNameSpaces() {
		return snmpNameSpaces;
	}

	/**
	 * @param snmpNameSpaces
	 *            the snmpNameSpaces to set
	 */
	public void setSnmpNameSpaces(String snmpNameSpaces) {
		this.snmpNameSpaces = snmpNameSpaces;
	}

	public String getQrCodeContents() {
		Lock lock = readLock();
		try {
			ModelContainer mcDevice = getDevice();
			if (mcDevice == null)
				return null;

			ModelContainer mcProperty = mcDevice.getProperty("QRCode");		// NLS_SKIP

			String qrCode = mcProperty.getValue();
			if (qrCode == null)
				return null;

			return qrCode;
		} finally {
			unlock(lock);
		}
	}

	/**
	 * Set the icons for all model containers
	 */
	public void setAllIconsFromModelContainer() {
		for (ModelContainer mc : getDevice().getAllChildrenRecursive(false)) {
			if (!mc.getIconName().isEmpty()) {
				String iconName = mc.getIconName();
				List<GuiContainerImpl> list = mc.getGuiContainerList();
				for (GuiContainerImpl gc : list) {
					String path = Psm.getImagePath(getPsm().getModuleIdentifier());
					String oldIcon = gc.getImage();
					// Only empty images or those still starting with "PSM<" are replaced. Any
					// other value is kept.
					if (oldIcon.isEmpty() || oldIcon.startsWith("PSM<")) {		// NLS_SKIP
						gc.setImage(path + iconName);
					}
					oldIcon = gc.getSymbol();
					if (oldIcon.isEmpty() || oldIcon.startsWith("PSM<")) {		// NLS_SKIP
						gc.setSymbol(path + "symbol" + iconName);
					}
				}
			}
		}
	}

	public String toPrintableString() {
		return toPrintableString("\n");
	}

	public String toPrintableString(String separator) {
		StringBuilder ret = new StringBuilder();
		ret.append("IpAddr:").append(getIpAddr()).append(separator);
		ret.append(" InitComplete: ").append(initComplete).append(separator);
		ret.append(" NeedsRebuild: ").append(needsRebuild).append(separator);
		ret.append(" SnmpNameSpaces: ").append(snmpNameSpaces).append(separator);
		ret.append(" Managed: ").append(managed).append(separator);
		ret.append(" Deleted: ").append(deleted).append(separator);
		ret.append(" Psm: ").append(psm.getName()).append(separator);
		synchronized (ipMacAddrList) {
			for (IpMacAddr ima : ipMacAddrList) {
				ret.append(ima.toPrintableString(separator, 1));
			}
		}
		ModelContainer mc = getDevice();
		if (mc != null) {
			ret.append(mc.toPrintableString(separator, 1));
		}
		return ret.toString();
	}

	/**
	 * Returns true if the device is licensed, false otherwise.
	 *
	 * @return true if the device is licensed, false otherwise
	 */
	public boolean isLicensed() {
		return licensed;
	}

	/**
	 * Set if the device is licensed, and do nothing if the licensed state is the same.
	 *
	 * @param licensed
	 *            true if the device is licensed, false otherwise
	 */
	public void setLicensed(boolean licensed) {
		setLicensed(licensed, false);
	}

	/**
	 * Set if the device is licensed, and if forceCB is set, it always fires the property
	 * change, only changing the operational state if needed.
	 *
	 * @param licensed
	 *            true if the device is licensed, false otherwise
	 * @param forceCB
	 *            true if an event should always be fired
	 */
	public void setLicensed(boolean licensed, boolean forceCB) {
		// Without forceCB an unchanged value returns at once, with no event and no polling change.
		if (!forceCB && licensed == this.licensed) {
			return;
		}
		OperationalState oldState = getOperationalState();
		this.licensed = licensed;
		if (licensed) {
			// if we get licensed, we always want one too, so we sync the licensed and
			// wantsLicense state.
			setWantsLicense(true);
		}
		OperationalState newState = getOperationalState();
		// Old and new state are equal here, so oldState is swapped for a different value.
		// Listeners then see differing old and new values and get the event even though nothing
		// changed. For example, an Operational device re-licensed with forceCB is reported as
		// going from Unmanaged to Operational.
		if (forceCB && oldState == newState) {
			// if oldState and newState are equal, then
			// forceCB is used to always fire a change event
			if (oldState == OperationalState.Operational)
				oldState = OperationalState.Unmanaged;
			else
				oldState = OperationalState.Operational;
		}
		// Operational state changes fire under the write lock, while the other property events
		// here use the read lock.
		Lock lock = writeLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_OPER_STATE, oldState, newState);
		} finally {
			unlock(lock);
		}
		// Polling follows the new state after listeners have been told, so a device that is
		// unlicensed or unmanaged stops being polled.
		if (isOperational()) {
			Poller.getPoller().enablePollingForDevice(this);
		} else {
			Poller.getPoller().disablePollingForDevice(this);
		}
	}

	/**
	 * The operational state of a device consists of its managed state and its licensed
	 * state. Only a device that is both managed and licensed is operational.
	 *
	 * @return true if the device can be operated on, false otherwise
	 */
	public boolean isOperational() {
		return getOperationalState() == OperationalState.Operational;
	}

	/**
	 * Returns true if the device is managed, false otherwise.
	 *
	 * @return true if the device is managed, false otherwise
	 */
	public boolean isManaged() {
		return managed;
	}

	/**
	 * Indicates if this device is managed and if it is licensed to be managed or not.
	 *
	 * @param managed
	 *            true if this device should be managed, false if not
	 * @param licensed
	 *            defines if this device is licensed
	 */
	public void setOperational(boolean managed, boolean licensed) {
		// The old state is read before the fields change, and before the early return, so the
		// event below carries the true previous state.
		OperationalState oldState = getOperationalState();

		if (managed == this.managed && licensed == this.licensed) {
			return;
		}
		this.managed = managed;
		this.licensed = licensed;
		// The order of these two calls sets the final value. For setOperational(false, true)
		// wantsLicense is first set to false and then to true, so licensed wins over unmanaged.
		if (!managed) {
			// an unmanaged device no longer wants a license
			setWantsLicense(false);
		}
		if (licensed) {
			// if we get licensed, we always want one too, so we sync the licensed and
			// wantsLicense state.
			setWantsLicense(true);
		}

		Lock lock = writeLock();
		try {
			propChangeSup.firePropertyChange(PROPERTY_OPER_STATE, oldState, getOperationalState());
		} finally {
			unlock(lock);
		}
	}

	/**
	 * Returns true if this device is marked as deleted, and should not be used.
	 *
	 * @return true if the device is marked as deleted, false otherwise
	 */
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Marks this device as deleted. Deleting only marks the device, but does not
	 * actually delete it from database or any list.
	 *
	 * @param deleted
	 *            true if the device is to be deleted, otherwise false
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Set<String> getIpAddrList() {
		HashSet<String> ret;
		synchronized (ipMacAddrList) {
			ret = new HashSet<>();
			for (IpMacAddr ima : ipMacAddrList) {
				String ipAddr = ima.getIpAddr();
				if (!IpMacAddr.ipAddrIsNull(ipAddr)) {
					if (ima.getSnmpPort() == 161) {
						ret.add(ipAddr);
					} else {
						ret.add(ipAddr + ":" + ima.getSnmpPort());
					}
				}
			}
		}
		return ret;
	}

	public void calcAllStati() {
		ModelContainer mcDevice = getDevice();
		if (mcDevice == null) {
			return;
		}
		for (ModelContainer mc : mcDevice.getAllChildrenRecursive(false)) {
			for (ModelStatus ms : mc.getModelStatusList()) {
				ms.calcStatus();
			}
		}
	}

	/**
	 * Gets the ip address of the local network interface of this device.
	 *
	 * @return ip address of the local network interface
	 */
	public String getLocalInterfaceIpAddress() {
		return localInterfaceIpAddress;
	}

	/**
	 * Sets the ip address of the local network interface of this device.
	 *
	 * @param localInterfaceIpAddress
	 *            the ip address of the local network interface
	 */
	public void setLocalInterfaceIpAddress(String localInterfaceIpAddress) {
		this.localInterfaceIpAddress = localInterfaceIpAddress;
	}
}
