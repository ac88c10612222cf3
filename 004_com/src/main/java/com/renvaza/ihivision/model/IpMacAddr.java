/*
 * Holds one IP/MAC address entry of a device: SNMP port, host and DNS names, interface index, net
 * mask, and management and router flags. It also sets the rules for treating empty or all-zero
 * addresses as absent. The address-taking constructors and setIpAddr look up DNS and hosts-file
 * names for the IP address when the matching user preferences are on, so ipAddr must be assigned
 * before those lookups run. addInfos merges another entry's values into absent fields, and
 * entriesHaveEqualsValues scores how many identifying fields two entries share, returning 0 on any
 * conflict.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.DnsCache;
import com.renvaza.common.utils.HostsCache;

/**
 * One IP / MAC address entry of a device.
 *
 */
public class IpMacAddr extends AbstractPersistable {
  /**
   * Database id reported by getDbId; stays 0 until setDbId is called.
   */
  private long ipMacAddrId = 0;

  private String ipAddr = "";

  private String macAddr = "";

  /**
   * getIpMacAddrIdStr appends the port to the key only when it differs from this default of 161.
   */
  private int snmpPort = 161; 

  private String name = "";

  private String dnsName = "";

  private boolean userGenerated = false;

  private boolean managementIpAddr = false;
  
  /**
   * 0 means no interface index is known; addInfos and entriesHaveEqualsValues treat 0 as absent,
   * not as a real index.
   */
  private int ifIndex = 0;
  
  private String netMask = "";

  private boolean routerEntry = false;

  private Device device = null;
  
  private Project project = null;
  
  public static final String nullMacAddr      = "00:00:00:00:00:00";
  /**
   * The null MAC address with colons turned into blanks, so macAddrIsNull also accepts that
   * spelling of all zeros.
   */
  private static final String nullMacAddrWithBlanks   = nullMacAddr.replace(':', ' ');
  
  public static final String nullIpAddr       = "0.0.0.0";

  public IpMacAddr () {
  }

  public IpMacAddr (Device device) {  
    this.device = device;
  }
  
  public IpMacAddr (Device device, String ipAddr, String macAddr,
          boolean routerEntry) {
    this.device = device;    
    this.ipAddr = ipAddr;
    this.macAddr = macAddr;
    this.routerEntry = routerEntry;
    
    // The lookups come after ipAddr is assigned because they use it as the key; with both
    // preferences off, dnsName and name stay empty.
    if(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS))
      requestDnsName();
    if(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE))
      requestHostName();
  }

  public IpMacAddr (Device device, String ipAddr, String macAddr, 
          boolean routerEntry, boolean managementIpAddr, int ifIndex, String netMask) {    
    this.device = device; 
    this.ipAddr = ipAddr;
    this.macAddr = macAddr;
    this.routerEntry = routerEntry;
    this.managementIpAddr = managementIpAddr;
    this.ifIndex = ifIndex;
    this.netMask = netMask;
    
    if(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS))
      requestDnsName();
    if(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE))
      requestHostName();
  }

  @Override
  public long getDbId(){
    return ipMacAddrId;
  }

  @Override
  public void setDbId (long ipMacAddrId) {
    this.ipMacAddrId = ipMacAddrId;
  }

  public String getIpAddr () {
    return ipAddr;
  }

  public void setIpAddr (String ipAddr) {
    this.ipAddr = ipAddr;

    // Looks names up only while none is set yet, so a name already present is kept when the
    // address changes.
    if(dnsName.length() == 0 && UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_DNS))
      requestDnsName();
    if(name.length() == 0 && UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE))
      requestHostName();
  }

  public String getMacAddr () {
    return macAddr;
  }

  public void setMacAddr (String macAddr) {
    // A null or empty value is ignored and the previous MAC address kept, so this setter cannot
    // clear the field.
    if(macAddr == null || macAddr.length() == 0)
      return;
    
    this.macAddr = macAddr;
  }

  public int getSnmpPort() {
    return snmpPort;
  }
  
  public void setSnmpPort(int snmpPort) {
    this.snmpPort = snmpPort;
  }
  
  public String getName () {
    return name;
  }

  public void setName (String name) {
    this.name = name;
  }

  public String getDnsName () {
    return dnsName;
  }

  public void setDnsName (String dnsName) {
    this.dnsName = dnsName;
  }
  
  public boolean isUserGenerated () {
    return userGenerated;
  }

  public void setUserGenerated (boolean userGenerated) {
    this.userGenerated = userGenerated;
  }

  public Device getDevice() {
    return device;
  }
  
  public void setDevice(Device device) {
    this.device = device;
  }
  
  public Project getProject () {
    return project;
  }

  public void setProject (Project project) {    
    this.project = project;
  }
  
  public boolean isManagementIpAddr() {
    return managementIpAddr;
  }

  public void setManagementIpAddr (boolean managementIpAddr) {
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

  public boolean isRouterEntry () {
    return routerEntry;
  }

  public void setRouterEntry (boolean routerEntry) {
    this.routerEntry = routerEntry;
  }

  @Override
  public String toString () {    
    return (ipAddr + " / " + macAddr + " / " + ifIndex);
  }
  
  public void requestDnsName(){
    // Overwrites dnsName with whatever the cache returns for the current ipAddr, so ipAddr must be
    // set first.
    dnsName = DnsCache.requestDnsName(ipAddr);
  }
  
  public void requestHostName(){
    name = HostsCache.requestHostName(ipAddr);    
  }
  
  public void addInfos(IpMacAddr ipMacAddr){
    if (ipAddrIsNull(ipAddr) && (!ipAddrIsNull(ipMacAddr.getIpAddr()))) {
      ipAddr = ipMacAddr.getIpAddr();
    }
    
    if (macAddrIsNull(macAddr) && (!macAddrIsNull(ipMacAddr.getMacAddr()))) {
      macAddr = ipMacAddr.getMacAddr();
    }
    
    if (ifIndex == 0 && (ipMacAddr.getIfIndex() != 0)) {
      ifIndex = ipMacAddr.getIfIndex();  
    }
    
    if ((ipAddrIsNull(netMask)) && (!ipAddrIsNull(ipMacAddr.getNetMask()))) {
      netMask = ipMacAddr.getNetMask();
    }

    if (!managementIpAddr && ipMacAddr.isManagementIpAddr()) {
      managementIpAddr = ipMacAddr.isManagementIpAddr();    
    }

    if (!routerEntry && ipMacAddr.isRouterEntry()) {
      routerEntry = ipMacAddr.isRouterEntry();
    }
  }
  
  public int entriesHaveEqualsValues(IpMacAddr ipMacAddr) {
    int result = 0;
    
    // A loopback entry without MAC scores one point against an entry with an empty IP; that empty
    // IP then counts as absent below, so the IP check neither adds nor rejects.
    if ((ipAddr.equals("127.0.0.1")) &&
        (macAddrIsNull(macAddr)) && (ipMacAddr.getIpAddr().isEmpty())) {
      result++;
    }
    
    if (!ipAddrIsNull(ipAddr) && !ipAddrIsNull(ipMacAddr.getIpAddr())){
      if(!ipAddr.equals(ipMacAddr.getIpAddr()))
        return 0;
      ++result;
    }
    
    if (!macAddrIsNull(macAddr) && !macAddrIsNull(ipMacAddr.getMacAddr())) {
      if(!macAddr.equals(ipMacAddr.getMacAddr()))
        return 0;
      ++result;
    }
    
    if (ifIndex != 0 && ipMacAddr.getIfIndex() != 0) {
      if(ifIndex != ipMacAddr.getIfIndex())
        return 0;
      ++result;
    }
    
    return result;
  }
  
  /**
   * Each line is prefixed with indent spaces; device must be set, since device.toString() is
   * called.
   */
  public String toPrintableString(String lineSeparator, int indent) {
    StringBuilder resultString = new StringBuilder();

    String indentString = new String();
    for (int indentIt = 0; indentIt < indent; indentIt++)
      indentString += " ";

    resultString.append(indentString + "--------" + lineSeparator);
    resultString.append(indentString + "IpMacAddr:" + toString() + lineSeparator);
    resultString.append(indentString + "IpAddr: " + ipAddr + lineSeparator);
    resultString.append(indentString + "MacAddr: " + macAddr + lineSeparator);
    resultString.append(indentString + "SnmpPort: " + snmpPort + lineSeparator);
    resultString.append(indentString + "Name: " + name + lineSeparator);
    resultString.append(indentString + "DnsName: " + dnsName + lineSeparator);
    resultString.append(indentString + "UserGenerated: " + userGenerated + lineSeparator);
    resultString.append(indentString + "ManagementIpAddr: " + managementIpAddr + lineSeparator);
    resultString.append(indentString + "IfIndex: " + ifIndex + lineSeparator);
    resultString.append(indentString + "NetMask: " + netMask + lineSeparator);
    resultString.append(indentString + "RouterEntry: " + routerEntry + lineSeparator);
    resultString.append(indentString + "Device: " + device.toString() + lineSeparator);

    return resultString.toString();
  }

  public static boolean ipAddrIsNull(String ipAddr) {
    if (ipAddr == null || ipAddr.length() == 0 || ipAddr.equals(nullIpAddr))
      return true;
    else
      return false;
  }
  
  /**
   * @param  ipAddr : string representation of the ip address which is to check.
   * @return        : true if the string given has the form of an ip address,
   *                  otherwise false.
   * 
   */
  public static boolean isValidIpAddr(String ipAddr) {
    if ((ipAddr == null) || (ipAddr.length() == 0)) {
      return false;
    }
    if (ipAddr.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}")) {
      // four groups of 1-3 digits, separated by dots
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean macAddrIsNull(String macAddr) {

    // Null, empty, colon-separated zeros and blank-separated zeros all count as no MAC address.
    if (macAddr == null || macAddr.length() == 0
            || macAddr.equals("00:00:00:00:00:00") || macAddr.equals(nullMacAddrWithBlanks))
      return true;
    else
      return false;
  }
  
  public String getIpMacAddrIdStr(){
    String result;
    if(!ipAddrIsNull(ipAddr)) {
      result = ipAddr;
      if(snmpPort != 161){
        result +=":"+snmpPort;
      }
    } else {
      result = macAddr;
    }
    
    return result;    
  }
}
