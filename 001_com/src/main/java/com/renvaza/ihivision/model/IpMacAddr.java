package com.renvaza.ihivision.model;

import com.renvaza.common.utils.DnsCache;
import com.renvaza.common.utils.HostsCache;

//-------------------------------------------------
//  Holds one IP address for a device. <br>
//  Has a primary key generated from the DB. <br>
//  Extends AbstractPersistable. <br>
//-------------------------------------------------
//
public class IpMacAddr extends AbstractPersistable {
    private long ipMacAddrId = 0;
    private String ipAddr = "";
    private String macAddr = "";
    /**
     * 161 is the default; getIpMacAddrIdStr appends the port only when it differs from this value.
     */
    private int snmpPort = 161;
    private String name = "";
    private String dnsName = "";  // The DNS name for this ip address
    private boolean userGenerated = false;
    private boolean managementIpAddr = false;
    private int ifIndex = 0;       // SNMP ifIndex of the associated interface
    private String netMask = "";
    private boolean routerEntry = false;
    private Device device = null;
    private Project project = null;

    public static final String nullMacAddr = "00:00:00:00:00:00";
    /**
     * Gives "00 00 00 00 00 00", the second all-zero form that macAddrIsNull accepts.
     */
    private static final String nullMacAddrWithBlanks = nullMacAddr.replace(':', ' ');
    public static final String nullIpAddr = "0.0.0.0";


    // Default Constructor
    public IpMacAddr() {
    }

    public IpMacAddr(Device _dev) {
        this.device = _dev;
    }

    public IpMacAddr(Device _dev, String _ipAddr, String _macAddr, boolean _routerEntry) {
        this.device = _dev;
        this.ipAddr = _ipAddr;
        this.macAddr = _macAddr;
        this.routerEntry = _routerEntry;

        // The lookups run in the constructor, DNS first, then the hosts file, which replaces the
        // name.
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS)) {
            this.requestDnsName();
        } // if DNS

        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE)) {
            this.requestHostName();
        } // if Hosts
    }

    public IpMacAddr(Device _dev, String _ipAddr, String _macAddr, boolean _routerEntry, boolean _managemetnIpAddr, int _ifIndex, String _netMask) {
        this.device = _dev;
        this.ipAddr = _ipAddr;
        this.macAddr = _macAddr;
        this.routerEntry = _routerEntry;
        this.managementIpAddr = _managemetnIpAddr;
        this.ifIndex = _ifIndex;
        this.netMask = _netMask;

        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS)) {
            this.requestDnsName();
        } // if DNS

        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE)) {
            this.requestHostName();
        } // if Hosts
    }


    // interface implementation
    @Override
    public long getDbId() {
        return (this.ipMacAddrId);
    }

    @Override
    public void setDbId(long _id) {
        this.ipMacAddrId = _id;
    }


    //-------------------
    // Getter / Setter -
    //-------------------
    //
    public String getIpAddr() {
        return this.ipAddr;
    }


    public void setIpAddr(String _ipAddr) {
        this.ipAddr = _ipAddr;

        // A name already resolved is kept when the IP changes; each lookup runs only while its
        // field is still empty.
        if (this.dnsName.length() == 0 &&
                UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS)) {
            this.requestDnsName();
        } // if DNS

        if (this.name.length() == 0 &&
                UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE)) {
            this.requestHostName();
        } // if Hosts

    }


    public String getMacAddr() {
        return this.macAddr;
    }


    public void setMacAddr(String _macAddr) {
        // Null or empty input leaves the previous MAC in place, but an all-zero MAC is stored.
        if (_macAddr == null || _macAddr.length() == 0) {
            return;
        } // if

        this.macAddr = _macAddr;
    }


    public int getSnmpPort() {
        return this.snmpPort;
    } // getSnmpPort


    public void setSnmpPort(int _snmpPort) {
        this.snmpPort = _snmpPort;
    } // setSnmpPort


    public String getName() {
        return (this.name);
    }


    public void setName(String _name) {
        this.name = _name;
    }

    public String getDnsName() {
        return (this.dnsName);
    }

    public void setDnsName(String _dnsName) {
        this.dnsName = _dnsName;
    }


    public boolean isUserGenerated() {
        return this.userGenerated;
    } // isUserGenerated


    public void setUserGenerated(boolean _userGenerated) {
        this.userGenerated = _userGenerated;
    } // setUserGenerated


    public Device getDevice() {
        return (this.device);
    }


    public void setDevice(Device dev) {
        this.device = dev;
    }

    public Project getProject() {
        return (this.project);
    }


    public void setProject(Project proj) {
        this.project = proj;
    }

    public boolean isManagementIpAddr() {
        return managementIpAddr;
    }

    public void setManagementIpAddr(boolean managementIpAddr) {
        this.managementIpAddr = managementIpAddr;
    }

    public int getIfIndex() {
        return this.ifIndex;
    } // getIfIndex


    public void setIfIndex(int _ifIndex) {
        this.ifIndex = _ifIndex;
    } // setIfIndex

    public String getNetMask() {
        return this.netMask;
    } // getNetMask


    public void setNetMask(String _netMask) {
        this.netMask = _netMask;
    } // setNetMask


    public boolean isRouterEntry() {
        return (this.routerEntry);
    } // isRouterEntry


    public void setRouterEntry(boolean _routerEntry) {
        this.routerEntry = _routerEntry;
    } // setRouterEntry


    @Override
    public String toString() {
        return (this.ipAddr + " / " + this.macAddr + " / " + this.ifIndex);
    } // toString


    /**
     * Requests the dns name
     */
    public void requestDnsName() {
        // Overwrites any earlier value, including one given to setDnsName.
        this.dnsName = DnsCache.requestDnsName(this.ipAddr);
    } // requestDnsName

    /**
     * Requests the hostname
     */
    public void requestHostName() {
        // Overwrites any earlier name, including one given to setName.
        this.name = HostsCache.requestHostName(this.ipAddr);
    } // requestHostName


    /**
     * Fill all NIL values with real info from the other ip mac addr entry
     *
     * @param ipMacAddr to add into this ip mac addr
     */
    public void addInfos(IpMacAddr ipMacAddr) {
        // Only fields unset here are filled and set values are never replaced; the two flags can
        // go from false to true but not back. Name, DNS name, SNMP port and device are not merged.
        if (ipAddrIsNull(this.ipAddr) && !ipAddrIsNull(ipMacAddr.getIpAddr())) {
            this.ipAddr = ipMacAddr.getIpAddr();
        }

        if (macAddrIsNull(this.macAddr) && !macAddrIsNull(ipMacAddr.getMacAddr())) {
            this.macAddr = ipMacAddr.getMacAddr();
        }

        if (this.ifIndex == 0 && (ipMacAddr.getIfIndex() != 0)) {
            this.ifIndex = ipMacAddr.getIfIndex();
        }

        if (ipAddrIsNull(this.netMask) && (!ipAddrIsNull(ipMacAddr.getNetMask()))) {
            this.netMask = ipMacAddr.getNetMask();
        }

        if (managementIpAddr == false && ipMacAddr.isManagementIpAddr()) {
            this.managementIpAddr = ipMacAddr.isManagementIpAddr();
        }

        if (routerEntry == false && ipMacAddr.isRouterEntry()) {
            this.routerEntry = ipMacAddr.isRouterEntry();
        }
    }


    /**
     * Checks if the entries have the same ip/mac addr values
     *
     * @param other Entry to check against
     * @return Number of equal values, 0 if any set value differs
     */
    public int entriesHaveEqualsValues(IpMacAddr other) {
        // Each of IP, MAC and ifIndex counts only when both sides have it set, and any mismatch
        // returns 0 at once. Example: same IP, MAC missing on one side, ifIndex 3 on both gives 2.
        // A 0 also results when no value is set on both sides.
        int numberOfEqualValues = 0;

        // special case: 127.0.0.1 without MAC address counts as equal to an entry with an empty IP address
        if (ipAddr.equals("127.0.0.1") && macAddrIsNull(macAddr) && other.getIpAddr().isEmpty())
            numberOfEqualValues++;
        else {
            if (!ipAddrIsNull(ipAddr) && !ipAddrIsNull(other.getIpAddr())) {
                if (!ipAddr.equals(other.getIpAddr()))
                    return (0);
                numberOfEqualValues++;
            }
        }

        if (!macAddrIsNull(macAddr) && !macAddrIsNull(other.getMacAddr())) {
            if (!macAddr.equals(other.getMacAddr()))
                return (0);
            numberOfEqualValues++;
        }

        if (ifIndex != 0 && other.getIfIndex() != 0) {
            if (ifIndex != other.getIfIndex())
                return (0);
            numberOfEqualValues++;
        }

        return numberOfEqualValues;
    } // entriesHaveEqualsValues


    /**
     * Creates a printable string for debugging
     *
     * @param _linefeed The linefeed
     * @param _indent   The indent depth
     */
    public String toPrintableString(String _linefeed, int _indent) {
        StringBuilder ret = new StringBuilder();
        String start = new String();

        // One space per indent step; 0 or less gives no indent.
        for (int i = 0; i < _indent; i++) {
            start = start + " ";
        } // for

        ret.append(start).append("--------").append(_linefeed);
        ret.append(start).append("IpMacAddr:").append(this.toString()).append(_linefeed);
        ret.append(start).append("IpAddr: ").append(this.ipAddr).append(_linefeed);
        ret.append(start).append("MacAddr: ").append(this.macAddr).append(_linefeed);
        ret.append(start).append("SnmpPort: ").append(this.snmpPort).append(_linefeed);
        ret.append(start).append("Name: ").append(this.name).append(_linefeed);
        ret.append(start).append("DnsName: ").append(this.dnsName).append(_linefeed);
        ret.append(start).append("UserGenerated: ").append(this.userGenerated).append(_linefeed);
        ret.append(start).append("ManagementIpAddr: ").append(this.managementIpAddr).append(_linefeed);
        ret.append(start).append("IfIndex: ").append(this.ifIndex).append(_linefeed);
        ret.append(start).append("NetMask: ").append(this.netMask).append(_linefeed);
        ret.append(start).append("RouterEntry: ").append(this.routerEntry).append(_linefeed);
        ret.append(start).append("Device: ").append(this.device.toString()).append(_linefeed);

        return (ret.toString());
    } // toPrintableString


    /**
     * Checks if the given IP address is NULL or not
     */
    static public boolean ipAddrIsNull(String ipAddr) {
        if (ipAddr == null || ipAddr.length() == 0)
            return true;

        if (ipAddr.equals("0.0.0.0"))
            return true;

        return (false);
    } // ipAddrIsNull


    /**
     * Checks if the given MAC address is NULL or not
     */
    static public boolean macAddrIsNull(String macAddr) {
        if (macAddr == null || macAddr.length() == 0)
            return true;

        // Other separators, e.g. "00-00-00-00-00-00", count as a set MAC.
        if (macAddr.equals(nullMacAddr) || macAddr.equals(nullMacAddrWithBlanks))
            return true;

        return (false);
    } // macAddrIsNull


    /**
     * Checks if the given IP address is valid or not
     */
    public static boolean isValidIpAddr(String ipAddr) {
        if (ipAddr == null || ipAddr.length() == 0) {
            return (false);
        } // if

        // Each of the four parts may have one to three digits (0 to 999);
        // the numeric range is not checked
        if (ipAddr.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}")) {
            return (true);
        } // if

        return (false);
    } // isValidIpAddr


    /**
     * Gets the identifier for the ip mac addr.
     * This depends on the existance of the IP address.
     * With an IP address the ID is the IP address, followed by the port
     * if it is not 161; otherwise the ID is the MAC address.
     *
     * @return The identifier
     */
    public String getIpMacAddrIdStr() {
        if (!ipAddrIsNull(ipAddr)) {
            // IP used to create device ID
            String ret = ipAddr;

            if (this.snmpPort != 161) {
                ret += ":" + this.snmpPort;
            } // if != 161

            return (ret);
        } // if

        // Use MAC
        return (macAddr);
    } // getIpMacAddrIdStr
} // IpMacAddr
