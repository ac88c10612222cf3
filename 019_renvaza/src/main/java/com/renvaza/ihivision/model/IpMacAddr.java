/*
 * Represents one IP/MAC address entry of a device or project, with its SNMP port, interface index,
 * net mask, flags, and names taken from DNS and the hosts file. MAC addresses are normalized to
 * upper case with colons. The full constructors and setIpAddr request the DNS and hosts-file names
 * when UserPrefs enable them. addInfos merges a second entry into the fields still empty here, and
 * entriesHaveEqualsValues scores how well two entries match. Both treat empty strings and all-zero
 * addresses as absent.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.DnsCache;
import com.renvaza.common.utils.HostsCache;

/**
 * Class for IP and Mac addresses
 */
public class IpMacAddr extends AbstractPersistable {
    private long ipMacAddrId = 0;
    private String ipAddr = "";
    private String macAddr = "";
    /**
     * 161 is the default SNMP port; getIpMacAddrIdStr adds the port to the id string only when it
     * differs from 161.
     */
    private int snmpPort = 161;
    private String name = "";
    private String dnsName = "";
    private boolean userGenerated = false;
    private boolean managementIpAddr = false;
    private int ifIndex = 0;
    private String netMask = "";
    private boolean routerEntry = false;
    private Device device = null;
    private Project project = null;
    public static final String nullMacAddr = "00:00:00:00:00:00";
    /**
     * The null MAC spelled with blanks instead of colons, so macAddrIsNull also accepts that form.
     */
    private static final String nullMacAddrWithBlanks = nullMacAddr.replace(':', ' ');
    public static final String nullIpAddr = "0.0.0.0";

    public IpMacAddr() {
    }

    public IpMacAddr(Device device) {
        this.device = device;
    }

    public IpMacAddr(Device device, String ipAddr, String macAddr, boolean routerEntry) {
        this.device = device;
        this.ipAddr = ipAddr;
        // A null macAddr stays null here, because formatMacAddress returns null for null input.
        this.macAddr = formatMacAddress(macAddr);
        this.routerEntry = routerEntry;

        // Both name lookups are keyed on ipAddr, so they run only after ipAddr has been assigned
        // above.
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS)) {
            requestDnsName();
        }
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE)) {
            requestHostName();
        }
    }

    public IpMacAddr(Device device, String ipAddr, String macAddr, boolean routerEntry, boolean managementIpAddr, int ifIndex, String netMask) {
        this.device = device;
        this.ipAddr = ipAddr;
        this.macAddr = formatMacAddress(macAddr);
        this.routerEntry = routerEntry;
        this.managementIpAddr = managementIpAddr;
        this.ifIndex = ifIndex;
        this.netMask = netMask;

        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS)) {
            requestDnsName();
        }
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE)) {
            requestHostName();
        }
    }

    @Override
    public long getDbId() {
        return ipMacAddrId;
    }

    @Override
    public void setDbId(long dbId) {
        ipMacAddrId = dbId;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
        // A new address triggers a lookup only for names that are still empty. Names already
        // resolved, or set through setName or setDnsName, are kept, even if they were found for
        // the previous address.
        if (dnsName.length() == 0 && UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS)) {
            requestDnsName();
        }
        if (name.length() == 0 && UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE)) {
            requestHostName();
        }
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        // Null or empty input is ignored, so the current MAC stays unchanged.
        if (macAddr == null || macAddr.length() == 0) {
            return;
        }
        this.macAddr = formatMacAddress(macAddr);
    }

    public int getSnmpPort() {
        return snmpPort;
    }

    public void setSnmpPort(int snmpPort) {
        this.snmpPort = snmpPort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    public boolean isUserGenerated() {
        return userGenerated;
    }

    public void setUserGenerated(boolean userGenerated) {
        this.userGenerated = userGenerated;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public boolean isManagementIpAddr() {
        return managementIpAddr;
    }

    public void setManagementIpAddr(boolean managementIpAddr) {
        this.managementIpAddr = managementIpAddr;
    }

    public int getIfIndex() {
        return ifIndex;
    }

    public void setIfIndex(int ifIndex) {
        this.ifIndex = ifIndex;
    }

    public String getNetMask() {
        return netMask;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    public boolean isRouterEntry() {
        return routerEntry;
    }

    public void setRouterEntry(boolean routerEntry) {
        this.routerEntry = routerEntry;
    }

    @Override
    public String toString() {
        return ipAddr + " / " + macAddr + " / " + ifIndex;
    }

    public void requestDnsName() {
        dnsName = DnsCache.requestDnsName(ipAddr);
    }

    public void requestHostName() {
        name = HostsCache.requestHostName(ipAddr);
    }

    /**
     * overwrite all empty values with values from the given Entry
     */
    public void addInfos(IpMacAddr ipMacAddr) {
        if (ipAddrIsNull(this.ipAddr) && !ipAddrIsNull(ipMacAddr.getIpAddr())) {
            this.ipAddr = ipMacAddr.getIpAddr();
        }
        if (macAddrIsNull(this.macAddr) && !macAddrIsNull(ipMacAddr.getMacAddr())) {
            this.macAddr = formatMacAddress(ipMacAddr.getMacAddr());
        }
        if (this.ifIndex == 0 && ipMacAddr.getIfIndex() != 0) {
            this.ifIndex = ipMacAddr.getIfIndex();
        }
        if (ipAddrIsNull(this.netMask) && !ipAddrIsNull(ipMacAddr.getNetMask())) {
            this.netMask = ipMacAddr.getNetMask();
        }
        if (!this.managementIpAddr && ipMacAddr.isManagementIpAddr()) {
            this.managementIpAddr = ipMacAddr.isManagementIpAddr();
        }
        if (!this.routerEntry && ipMacAddr.isRouterEntry()) {
            this.routerEntry = ipMacAddr.isRouterEntry();
        }
    }

    /**
     * @return the Number of equal properties with the given Entry. 0 means: no match.
     */
    public int entriesHaveEqualsValues(IpMacAddr ipMacAddr) {
        // Every field present on both sides adds one point if the values are equal, and ends the
        // check with 0 if they differ; a field absent on either side is skipped. For example, the
        // same IP, a MAC on only one side and ifIndex 3 on both gives 2, while the same IP with
        // ifIndex 3 against 4 gives 0.
        int numberOfEqualValues = 0;

        //Special handling of the localhost entry
        if (this.ipAddr.equals("127.0.0.1") && macAddrIsNull(this.macAddr) && ipMacAddr.getIpAddr().isEmpty()) {
            numberOfEqualValues++;
        }

        if (!ipAddrIsNull(this.ipAddr) && !ipAddrIsNull(ipMacAddr.getIpAddr())) {
            if (this.ipAddr.equals(ipMacAddr.getIpAddr())) {
                numberOfEqualValues++;
            } else {
                return 0;
            }
        }

        if (!macAddrIsNull(this.macAddr) && !macAddrIsNull(ipMacAddr.getMacAddr())) {
            if (this.macAddr.equals(ipMacAddr.getMacAddr())) {
                numberOfEqualValues++;
            } else {
                return 0;
            }
        }

        if (this.ifIndex != 0 && ipMacAddr.getIfIndex() != 0) {
            if (this.ifIndex == ipMacAddr.getIfIndex()) {
                numberOfEqualValues++;
            } else {
                return 0;
            }
        }

        return numberOfEqualValues;
    }

    public String toPrintableString(String separator, int level) {
        StringBuilder ret = new StringBuilder();
        String start = new String();
        for (int i = 0; i < level; i++) {
            start += " ";
        }

        ret.append(start).append("--------").append(separator);

        ret.append(start).append("IpMacAddr:").append(toString()).append(separator);
        ret.append(start).append("IpAddr: ").append(ipAddr).append(separator);
        ret.append(start).append("MacAddr: ").append(macAddr).append(separator);
        ret.append(start).append("SnmpPort: ").append(snmpPort).append(separator);
        ret.append(start).append("Name: ").append(name).append(separator);
        ret.append(start).append("DnsName: ").append(dnsName).append(separator);
        ret.append(start).append("UserGenerated: ").append(userGenerated).append(separator);
        ret.append(start).append("ManagementIpAddr: ").append(managementIpAddr).append(separator);
        ret.append(start).append("IfIndex: ").append(ifIndex).append(separator);
        ret.append(start).append("NetMask: ").append(netMask).append(separator);
        ret.append(start).append("RouterEntry: ").append(routerEntry).append(separator);
        // The entry must have a device when printed, since toString is called on it directly.
        ret.append(start).append("Device: ").append(device.toString()).append(separator);

        return ret.toString();
    }

    public static boolean ipAddrIsNull(String ipAddr) {
        return (ipAddr == null || ipAddr.length() == 0 || ipAddr.equals(nullIpAddr));
    }

    public static boolean macAddrIsNull(String macAddr) {
        return (macAddr == null || macAddr.length() == 0 || macAddr.equals(nullMacAddr) || macAddr.equals(nullMacAddrWithBlanks));
    }

    public static boolean isValidIpAddr(String ipAddr) {
        if (ipAddr == null || ipAddr.length() == 0) {
            return false;
        }
        if (ipAddr.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}")) {
            return true;
        } else {
            return false;
        }
    }

    public String getIpMacAddrIdStr() {
        if (!ipAddrIsNull(this.ipAddr)) {
            String ret = this.ipAddr;
            if (this.snmpPort != 161) {
                ret += ":" + this.snmpPort;
            }
            return ret;
        } else {
            return this.macAddr;
        }
    }

    /**
     * Helper method to format a given macAddr to an uniform notation (MAC-address only use ":", no "-" nor spaces,
     * always use uppercase).
     *
     * @param macAddr input macAddr
     * @return formatted macAddr
     */
    private static String formatMacAddress(String macAddr) {
        if (macAddr == null) {
            return null;
        }

        // For example, "00-80-63 aa" becomes "00-80-63 AA", then "00-80-63:AA", then
        // "00:80:63:AA".
        return macAddr.toUpperCase().replaceAll(" ", ":").replaceAll("-", ":");
    }
}
