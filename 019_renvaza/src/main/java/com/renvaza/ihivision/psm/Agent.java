/*
 * Wraps one device's SNMP agent and carries the ping, HiDiscovery, EtherNet/IP and Modbus TCP
 * helpers, which share its IP and MAC address. Reads go through getSnmpVal and getSnmpTable. These
 * resolve a MIB name against the agent's own Mib, then the global Mib, optionally adding a
 * configured namespace, before a DefaultMibTable fetches the values and they are turned into
 * display strings. Writes use the same name resolution through setSnmpValsUncaught, and the
 * Uncaught, Ignore and CatchExcClasses variants mostly differ in how they map or swallow
 * exceptions. Reachability and access probes clone the SNMP configuration into a temporary Agent,
 * so this agent's own settings stay as they are, and reachability changes are pushed to the Poller
 * and registered listeners. The helper agents are created with empty addresses and only receive
 * real ones through setIpAddr and setMacAddr.
 */
package com.renvaza.ihivision.psm;

import cmf.psm.mgmtif.dto.ActionParamsTrapDestMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsTrapDestMgmt;
import cmf.psm.mgmtif.dto.HttpOperationMgmt;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.statistics.AgentProtocolStatistics;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.ihivision.actions.ActionException;
import com.renvaza.ihivision.actions.Bat54RailURLBuilder;
import com.renvaza.ihivision.actions.HttpCommand;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ReachabilityListener;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.multiconfig.ConfigObjectManager;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.psm.hidiscovery.HiDiscoveryV1Agent;
import com.renvaza.ihivision.utils.ScriptStarter;
import com.renvaza.ihivision.utils.versionhandling.HmFirmwareVersionParser;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.HttpCommandImplementation;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.http.HTTPConstants;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.icmp.AsyncPingPool;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.constants.INET_ADDRESS_MIB;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.MultiConnection;
import com.renvaza.network.snmp.NetSyncConnection;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.components.UserManagementV3;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TableEntryList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Agent extends SNMPAgent {

    private static final NumberFormat DOUBLE_FORMAT = new DecimalFormat("#.##");

    /**
     * Public and static, so a change affects every agent; snmpAccess reads it on each call and
     * passes it to setTimeOut of the cloned configuration.
     */
    public static int MAX_SNMP_RESPONSE_TIME = 3;
    public static final int DEFAULT_SNMP_PORT = 161;

    private static final Logger LOGGER = LogHelper.getMyLogger(Agent.class);
    private String ipAddr = "";
    /**
     * Public field: assigning it directly, instead of calling setMacAddr, leaves the HiDiscovery
     * helper on the old MAC address.
     */
    public String macAddr = "";
    /**
     * Kept apart from the SNMP configuration so getIpAddrWithSnmpPort can tell a non-default port;
     * setIpAddr turns 0 into DEFAULT_SNMP_PORT before storing it.
     */
    private int snmpPort = DEFAULT_SNMP_PORT;
    /**
     * Set to true by processTrap for any non-null trap and reset to false by
     * checkIsTrapDestination before its probe request.
     */
    private boolean trapReceived = false;
    /**
     * Last reported reachability per SNMP flavour, starting as true; setSnmpReachability notifies
     * only when a new report differs, so a first "unreachable" report fires and a first
     * "reachable" report stays silent.
     */
    private boolean wasReachableSnmpV1 = true;
    private boolean wasReachableSnmpV3 = true;
    private boolean objectIsNew = true;
    /**
     * Namespace prefixes from setSnmpNameSpaces; null switches namespace handling off, and
     * checkMibNameGetFullQualified then resolves names only by direct MIB lookup.
     */
    private String[] snmpNameSpaceArray = null;
    private boolean executingScript;
    /**
     * Name of the variable that snmpReachable and snmpAccess read to decide whether the device
     * answers SNMP.
     */
    private String snmpAccessCheckVariable;
    /**
     * Name of the variable that snmpAccess reads and then writes back unchanged to test write
     * access.
     */
    private String snmpWriteAccessCheckVariable;
    /**
     * Both collectors are shared by all agents and registered once, in the static initializer,
     * with the connection and ping layers.
     */
    public static final SnmpStatistics SNMP_STATISTICS = new SnmpStatistics();
    public static final IcmpStatistics ICMP_STATISTICS = new IcmpStatistics();

    /**
     * Guarded by its own monitor; fireReachabilityChanged copies it under that lock and calls
     * listeners outside it.
     */
    private final List<ReachabilityListener> reachabilityListeners = new ArrayList<>();

    /**
     * Stays null until assigned elsewhere; getSendDelay then hits an exception inside its try and
     * returns 0.
     */
    public static ApplicationProperty SNMP_GUESS_DELAY;
    /**
     * Agent-specific MIB tried first during name resolution; the global Mib.getMib() is the
     * fallback.
     */
    private final Mib mib;

    static {
        // Runs once when the class loads, so every SNMP request and ICMP ping made through these
        // layers feeds the shared statistics read by getProtocolStatisticsValue.
        NetSyncConnection.setControl(SNMP_STATISTICS);
        AsyncPingPool.setStatisticsCollector(ICMP_STATISTICS);
    }

    // Agents
    private HiDiscoveryV1Agent hiDiscoveryAgent = null;
    /**
     * Each helper gets the IP or MAC address as it is at construction time, which is the empty
     * default; setIpAddr and setMacAddr later push the real values.
     */
    private PingAgent pingAgent = null;
    private EthernetIpAgent ethernetIpAgent = null;
    private ModbusAgent modbusTcpAgent = null;

    //HTTP tasks constants
    public static final int HTTP_DOWNLOAD = 1;
    public static final int HTTP_UPLOAD = 2;
    /**
     * Error reason codes placed, as bytes, in the third element of the array returned by
     * httpOperation.
     */
    public static final String INVALID_DEVICE_REF = "INVALID_DEVICE_REF";
    public static final String HTTP_DOWNLOAD_EMPTY_OUTPUT = "HTTP_DOWNLOAD_EMPTY_OUTPUT";
    public static final String CONFIG_DOWNLOAD_ERROR = "CONFIG_DOWNLOAD_ERROR";
    public static final String SNMP_TIMEOUT = "SNMP_TIMEOUT";
    public static final String HTTP_CON_FAILED = "HTTP_CON_FAILED";
    public static final String HTTP_AUTH_FAILED = "HTTP_AUTH_FAILED";
    public static final String SNMP_AUTH_FAILED = "SNMP_AUTH_FAILED";
    /**
     * Integer.MAX_VALUE means the limiter in getSnmpTableUncaught never fires; lowering it caps
     * every later table walk in all agents.
     */
    public static int MAX_SNMP_TABLE_SIZE = Integer.MAX_VALUE;

    /**
     * Each Agent gets its own connection from MultiConnectionFactory; the null check runs only
     * after the super call, because Java requires that call first.
     */
    public Agent(Mib mib) {
        super(MultiConnectionFactory.createMultiConnection());
        this.mib = mib;
        if (mib == null) {
            throw new IllegalArgumentException("Mib must not be null.");
        }
        // Only the MAC address matters to the HiDiscovery helper, while the other three helpers
        // are keyed by IP address.
        hiDiscoveryAgent = new HiDiscoveryV1Agent(macAddr);
        pingAgent = new PingAgent(ipAddr, macAddr);
        // Gives the ping helper a back reference to this agent.
        pingAgent.setAgent(this);
        ethernetIpAgent = new EthernetIpAgent(ipAddr);
        modbusTcpAgent = new ModbusAgent(ipAddr);
    }

    public Mib getMib() {
        return mib;
    }

    /**
     * The contains check and the add happen under one lock, so concurrent calls cannot register
     * the same listener twice.
     */
    public void addReachabilityListener(ReachabilityListener l) {
        synchronized(reachabilityListeners) {
            if (!reachabilityListeners.contains(l)) {
                reachabilityListeners.add(l);
            }
        }
    }

    public void removeReachabilityListener(ReachabilityListener l) {
        synchronized(reachabilityListeners) {
            reachabilityListeners.remove(l);
        }
    }

    /**
     * Synchronized so that requests through one agent are sent one at a time; the lock is the same
     * monitor used by checkIsTrapDestination.
     */
    @Override
    public synchronized Message performRequest(Message msg, Integer retries, Integer timeout)
            throws SnmpException, InterruptedException {
        return super.performRequest(msg, retries, timeout);
    }

    public void setSnmpAccessCheckVariable(String snmpAccessCheckVariable) {
        this.snmpAccessCheckVariable = snmpAccessCheckVariable;
    }

    public void setSnmpWriteAccessCheckVariable(String snmpWriteAccessCheckVariable) {
        this.snmpWriteAccessCheckVariable = snmpWriteAccessCheckVariable;
    }

    public String getSnmpWriteAccessCheckVariable() {
        return snmpWriteAccessCheckVariable;
    }

    public boolean isExecutingScript() {
        return executingScript;
    }

    /**
     * Looks up statistics for this agent's address in the shared collectors and returns the value
     * truncated to a whole number, or "0" when the address cannot be resolved or nothing is
     * recorded for it.
     */
    public String getProtocolStatisticsValue(String protocol, String propertyName) {
        // Runs before the try, so an unknown propertyName throws IllegalArgumentException to the
        // caller instead of giving "0".
        AgentProtocolStatistics.Property property = AgentProtocolStatistics.Property.valueOf(propertyName);

        String ipString = getIpAddr();

        try {
            InetAddress ip = InetAddress.getByName(ipString);
            double val = 0;

            if (protocol.equals("Ping")) {
                // ICMP statistics are keyed by InetAddress; a missing entry makes get return null,
                // and the resulting exception is turned into "0" by the catch below.
                val = ICMP_STATISTICS.getStatistics().getStatistics().get(ip).getProperty(property);
            } else if (protocol.equals("")) {
                // SNMP statistics are keyed by transport address plus a version number (0 or 3
                // here), so v1 and v3 traffic to one device are counted apart.
                SnmpStatistics.SnmpTAddress addr = new SnmpStatistics.SnmpTAddress(this.getTransportAddress(), 0);
                val = SNMP_STATISTICS.getStatistics().getStatistics().get(addr).getProperty(property);

            } else if (protocol.equals("")) {
                SnmpStatistics.SnmpTAddress addr = new SnmpStatistics.SnmpTAddress(this.getTransportAddress(), 3);
                val = SNMP_STATISTICS.getStatistics().getStatistics().get(addr).getProperty(property);
            }
            // The cast truncates toward zero, so an average of 12.9 is returned as "12".
            int roundedAvg = (int) val;

            return String.valueOf(roundedAvg);
        } catch (Exception e) {
            //unknown address or no data
            return "0";
        }
    }

    /**
     * Keeps the agent and the device model in step; the model device must be non-null, since
     * getDevice is called on it unchecked.
     */
    public void setSnmpNameSpaces(String snmpNameSpaces, ModelContainer modelDevice) {
        setSnmpNameSpaces(snmpNameSpaces);
        modelDevice.getDevice().setSnmpNameSpaces(snmpNameSpaces);
    }

    /**
     * Splits on commas without trimming, so "A,B" gives ["A","B"] but "A, B" gives ["A"," B"];
     * null or empty turns namespace handling off.
     */
    public void setSnmpNameSpaces(String snmpNameSpaces) {
        if ((snmpNameSpaces == null) || (snmpNameSpaces.length() == 0)) {
            snmpNameSpaceArray = null;
        } else {
            snmpNameSpaceArray = snmpNameSpaces.split(",");
        }
    }

    /**
     * Static, so the capture device is shared by the HiDiscovery helpers of all agents.
     */
    public static void setCaptureDevice(String captureDeviceName) {
        HiDiscoveryV1Agent.setCaptureDevice(captureDeviceName);
    }

    public synchronized boolean checkIsTrapDestination() {
        SnmpConfigurationEntry snmpConfig = (SnmpConfigurationEntry) getSnmpConfig().clone();
        snmpConfig.setVersion("1");
        snmpConfig.setGetCommunity("");
        snmpConfig.setRetries(1);
        Agent tmpAgent = new Agent(mib);
        tmpAgent.setIpAddr(ipAddr, snmpPort);
        tmpAgent.setSnmpConfig(snmpConfig);

        try {
            trapReceived = false;
            tmpAgent.getSnmpVal("");
        } catch (Exception e) {
            //reachable -> trap nachsehen
        }
        return true;
    }

    /**
     * Rebuilds the device's IP/MAC address list from SNMP interface and address tables, returning
     * TIMEOUT when the reads fail. It first fills an ifIndex-to-MAC map, then adds an entry for
     * each usable IP address, then adds MAC-only entries for interfaces that have no address.
     */
    public ScriptStarter.Success readMacIpAddrList(Device device) {
        boolean isMach3000 = false;
        boolean isEagle = false;
        MibTable ifTable = null;
        MibTable ipAddrTable = null;
        MibTable ipAddrTable2 = null;

        try {
            // The system OID is read first because it decides the two device flags that filter
            // interfaces below.
            String sysOid = getSnmpVal("", "0").getValue();
            // Sonderbehandlung fuer MACH und EAGLE
            isMach3000 = sysOid.equals("");
            isEagle = sysOid.equals("")
                    || sysOid.equals("")
                    || sysOid.equals("")
                    || sysOid.equals("");
            // The three tables are read before the device is locked, so no SNMP round trips happen
            // while the write lock is held; any SnmpException gives TIMEOUT and leaves the device
            // list untouched.
            ifTable = getSnmpTable(new String[]{"ifIndex", "ifPhysAddress"});
            ipAddrTable = getSnmpTable(new String[]{"",
                "",
                "",
                ""});
            ipAddrTable2 = getSnmpTable(new String[]{"ipAddressAddrType",
                "ipAddressAddr",
                "ipAddressIfIndex",
                "ipAddressType",
                "ipAddressRowStatus"});
        } catch (SnmpException e) {
            return ScriptStarter.Success.TIMEOUT;
        }

        if (ifTable == null
                || ipAddrTable == null
                || ipAddrTable2 == null) {
            return ScriptStarter.Success.TIMEOUT;
        }

        // Device write lock first, then the list's monitor; the finally below releases the lock
        // even if rebuilding throws.
        Lock lock = device.writeLock();
        try {
            synchronized (device.getIpMacAddrList()) {
                // The old entries are removed before any new ones are added, so the list holds
                // only what this read produced.
                device.removeMacIpAddrEntries();
                String oldMacAddress = device.getMacAddr();

                // The MAC address is cleared only when interfaces were actually read, so an empty
                // interface table leaves the stored MAC alone.
                if (ifTable.size() > 0) {   // nur wenn Variablen gesetzt werden sollen!!!
                    device.setMacAddr("");
                }
                HashMap<Integer, String> dictIfIndexMacAddr = new HashMap<>();
                for (MibVariableList entry : ifTable.getMibVarLists()) {
                    int ifIndex = entry.getIntValue(0);
                    // On devices with the second flag set, interfaces with ifIndex above 3 are
                    // left out of the map and therefore get no MAC address anywhere below.
                    if (isEagle && (ifIndex > 3)) {
                        // Sonderbehandlung fuer Eagle
                        continue;
                    }
                    String macAddr = entry.getValue(1);
                    if (!(macAddr.isEmpty() || macAddr.equals(""))) { // wenn DCS keine MacAdresse gefunden, kommt ein DefautLeerString zurueck
                        dictIfIndexMacAddr.put(ifIndex, macAddr);
                    }
                }

                HashMap<String, String> dictIpAddrNetMask = new HashMap<>();
                // The second address table is used only when the first returned no rows; in that
                // path the netmask stays empty, because no mask column is read.
                if (ipAddrTable.size() == 0) {
                    for (MibVariableList entry : ipAddrTable2.getMibVarLists()) {
                        if (entry.getIntValue(0) == 1 // addrType = IPv4
                                && entry.getIntValue(3) == 1 // type = unicast
                                && entry.getIntValue(4) == 1) { // rowStatus = active
                            System.err.println(entry.getValue(0) + ", " + entry.getDisplayValue(1) + ", " + entry.getValue(2) + ", " + entry.getValue(3) + ", " + entry.getValue(4));
                            // Column 2 is the interface index and column 1 the address, taken as
                            // display value so that the InetAddress conversion in getDisplayValue
                            // applies.
                            int ifIndex = entry.getIntValue(2);
                            String ipAddr = entry.getDisplayValue(1);
                            String netMask = "";
                            // With the first flag, ifIndex 503 is skipped; with the second, any
                            // ifIndex above 3 is skipped, matching the filtering of the MAC map.
                            if ((isMach3000 && (ifIndex == 503))
                                    || (isEagle && (ifIndex > 3))) {
                                // Sonderbehandlung fuer MACH 3000 und Eagle
                                continue;
                            }
                            dictIpAddrNetMask.put(ipAddr, netMask);
                            String macAddr = "";
                            if (dictIfIndexMacAddr.containsKey(ifIndex)) {
                                macAddr = dictIfIndexMacAddr.get(ifIndex);
                            }
                            // Zero or empty addresses are not added, although their netmask has
                            // already gone into dictIpAddrNetMask.
                            if (!(ipAddr.equals("0.0.0.0") || ipAddr.equals(""))) {
                                device.addIpMacAddrEntry(ipAddr, macAddr, false, ifIndex, netMask, true);
                            }
                        }
                    }
                } else {
                    // Columns of the first address table are read by position: 0 interface index,
                    // 1 address, 2 netmask.
                    for (MibVariableList entry : ipAddrTable.getMibVarLists()) {
                        int ifIndex = entry.getIntValue(0);
                        String ipAddr = entry.getValue(1);
                        String netMask = entry.getValue(2);
                        if ((isMach3000 && (ifIndex == 503))
                                || (isEagle && (ifIndex > 3))) {
                            // Sonderbehandlung fuer MACH 3000 und Eagle
                            continue;
                        }
                        dictIpAddrNetMask.put(ipAddr, netMask);
                        String macAddr = "";
                        if (dictIfIndexMacAddr.containsKey(ifIndex)) {
                            macAddr = dictIfIndexMacAddr.get(ifIndex);
                        }
                        if (!(ipAddr.equals("0.0.0.0") || ipAddr.equals(""))) {
                            device.addIpMacAddrEntry(ipAddr, macAddr, false, ifIndex, netMask, true);
                        }
                    }
                }

                // Interfaces that carry an address in the first address table are removed from the
                // map, so the loop below adds MAC-only entries just for the interfaces left.
                for (MibVariableList entry : ipAddrTable.getMibVarLists()) {
                    int ifIndex = entry.getIntValue(0);
                    if (dictIfIndexMacAddr.containsKey(ifIndex)) {
                        dictIfIndexMacAddr.remove(ifIndex);
                    }
                }

                // For each remaining interface with a non-empty MAC, an entry with an empty IP
                // address is added; the last argument is false here, unlike the address entries
                // above.
                for (MibVariableList entry : ifTable.getMibVarLists()) {
                    int ifIndex = entry.getIntValue(0);
                    String macAddr = entry.getValue(1);
                    if (macAddr.isEmpty() || macAddr.equals("")) { // wenn DCS keine MacAdresse gefunden, kommt ein DefautLeerString zurueck
                        continue;
                    }
                    String netMask = "";
                    if (dictIfIndexMacAddr.containsKey(ifIndex)) {
                        if (dictIfIndexMacAddr.get(ifIndex) == null) {
                            continue;
                        }
                        device.addIpMacAddrEntry("", macAddr, false, ifIndex, netMask, false);
                    }
                }

                // If the rebuild left the device without a MAC address, the one saved before
                // clearing is put back; for example an old "00:11:22:33:44:55" survives when no
                // interface reports one.
                if (ifTable.size() > 0) {   // nur wenn Variablen gesetzt werden sollen!!!
                    String macAddress = device.getMacAddr();
                    if ((macAddress == null) || macAddress.isEmpty() || macAddress.equals("")) {   // auch wenn  ifPhysAddress empty vom DCS gelesen wird, ergibt der Agent immer den defaultLeerstring ""
                        device.setMacAddr(oldMacAddress);
                    }
                }
                // Called after the list is complete, while the lock is still held, so it sees the
                // rebuilt entries.
                device.checkRouterIfs();
            }
        } finally {
            lock.unlock();
        }
        return ScriptStarter.Success.SUCCESS;
    }

    public String getConfiguredSnmpVersion() {
        if (getSnmpConfig().getVersion().equals("3")) {
            return "";
        } else {
            return "";
        }
    }

    public boolean getConfiguredSnmpVersionReachability(ModelContainer deviceMc) {
        return getProtocolReachability(deviceMc, getConfiguredSnmpVersion());
    }

    /**
     * Reads the stored "Ping" reachability property from the model; no ping is sent.
     */
    public boolean getPingReachability(ModelContainer deviceMc) {
        return getProtocolReachability(deviceMc, "Ping");
    }

    public void setConfiguredSnmpVersionReachability(ModelContainer deviceMc, boolean reachable) {
        setSnmpReachability(deviceMc, getConfiguredSnmpVersion(), reachable);
    }

    /**
     * Updates the existing configuration object through set(...) instead of replacing the
     * reference, so objects holding getSnmpConfig() see the change.
     */
    @Override
    public void setSnmpConfig(SnmpConfigurationEntry snmpConfig) {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest("IpAddr: " + getIpAddr() + ", SnmpConfig: " + snmpConfig);
        }
        getSnmpConfig().set(snmpConfig);
    }

    public void setIpAddr(String ipAddr) {
        setIpAddr(ipAddr, DEFAULT_SNMP_PORT);
    }

    /**
     * A port of 0 means "default" and becomes 161; the address goes to all three IP-based helpers
     * before name resolution is tried.
     */
    public void setIpAddr(String ipAddr, int snmpPort) {
        if (snmpPort == 0) {
            snmpPort = DEFAULT_SNMP_PORT;
        }
        this.ipAddr = ipAddr;
        this.snmpPort = snmpPort;
        pingAgent.setIpAddr(ipAddr);
        ethernetIpAgent.setIpAddr(ipAddr);
        modbusTcpAgent.setIpAddr(ipAddr);
        // If getByName fails, the exception is swallowed and setPort is skipped too, so the SNMP
        // configuration keeps its previous address and port while ipAddr already holds the new
        // string.
        try {
            setInetAddress(InetAddress.getByName(ipAddr));
            getSnmpConfig().setPort(snmpPort);
        } catch (Exception e) {
        }
    }

    public String getIpAddrWithSnmpPort() {
        String ret = ipAddr;
        if (snmpPort != DEFAULT_SNMP_PORT) {
            ret += ":" + snmpPort;
        }
        return ret;
    }

    /**
     * Identifies the agent by IP address (with port) when one is set, and by MAC address
     * otherwise.
     */
    public String getIpMacAddrIdStr() {
        if (!IpMacAddr.ipAddrIsNull(ipAddr)) {
            return getIpAddrWithSnmpPort();
        } else {
            return macAddr;
        }
    }

    public String getIpAddr() {
        return ipAddr;
    }

    /**
     * Also forwards the MAC address to the HiDiscovery helper, which finds the device by it.
     */
    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
        hiDiscoveryAgent.setMacAddr(macAddr);
    }

    public String getMacAddr() {
        return macAddr;
    }

    /**
     * Uses the last OID node as a row index into the MAU table, so an OID ending in .16 reads row
     * 16; an OID that cannot be parsed gives "${PSM_UNKNOWN}".
     */
    public static String getMauType(String mauOid) {
        try {
            return getMauType((int) new Oid(mauOid).getLastNode());
        } catch (ArrayIndexOutOfBoundsException e) {
            LOGGER.info("ArrayIndexOutOfBoundsException");
            return "${PSM_UNKNOWN}";
        }
    }

    /**
     * Column 0 of the MAU table; a null cell, a negative index or one past the last row all give
     * "${PSM_UNKNOWN}".
     */
    public static String getMauType(int mauIndex) {
        String ret;

        try {
            ret = getMauInfo()[mauIndex][0];
        } catch (IndexOutOfBoundsException e) {
            ret = null;
        }
        return ret == null ? "${PSM_UNKNOWN}" : ret;
    }

    /**
     * Same OID-to-index step as getMauType, with "Unavailable" as the fallback.
     */
    public static String getMauDuplex(String mauOid) {
        try {
            return getMauDuplex((int) new Oid(mauOid).getLastNode());
        } catch (ArrayIndexOutOfBoundsException e) {
            LOGGER.info("ArrayIndexOutOfBoundsException");
            return "Unavailable";
        }
    }

    /**
     * Column 1 of the MAU table; null cells and indexes out of range give "Unavailable".
     */
    public static String getMauDuplex(int mauIndex) {
        String ret;

        try {
            ret = getMauInfo()[mauIndex][1];
        } catch (IndexOutOfBoundsException e) {
            ret = null;
        }
        return ret == null ? "Unavailable" : ret;
    }

    /**
     * Uses the last OID node as the MAU row index, like the other String overloads.
     */
    public static String getMauSpeed(String mauOid) {
        return getMauSpeed((int) new Oid(mauOid).getLastNode());
    }

    /**
     * Column 2 of the MAU table; null cells and indexes out of range give "Unavailable".
     */
    public static String getMauSpeed(int mauIndex) {
        String ret;

        try {
            ret = getMauInfo()[mauIndex][2];
        } catch (IndexOutOfBoundsException e) {
            ret = null;
        }
        return ret == null ? "Unavailable" : ret;
    }

    /**
     * Same OID-to-index step, with "Unknown" as the fallback.
     */
    public static String getMauMediaType(String mauOid) {
        try {
            return getMauMediaType((int) new Oid(mauOid).getLastNode());
        } catch (ArrayIndexOutOfBoundsException e) {
            LOGGER.info("ArrayIndexOutOfBoundsException");
            return "Unknown";
        }
    }

    /**
     * Column 3 of the MAU table; row 0 has only three cells, so index 0 throws
     * IndexOutOfBoundsException here and also yields "Unknown".
     */
    public static String getMauMediaType(int mauIndex) {
        String ret;

        try {
            ret = getMauInfo()[mauIndex][3];
        } catch (IndexOutOfBoundsException e) {
            ret = null;
        }
        return ret == null ? "Unknown" : ret;
    }

    /**
     * Builds the lookup table again on every call; row i belongs to MAU index i and its columns
     * are read as type, duplex, speed and media type, a null cell meaning "use the caller's
     * fallback".
     */
    private static String[][] getMauInfo() {
        String[][] mauInfo = {
            {null, "Unavailable", "Unavailable"}, // MAU-Index 0
            {"", "Half", "10", "Copper"}, // MAU-Index 1
            {null, "Half", "10", null}, // MAU-Index 2
            {null, "Half", "10", null}, // MAU-Index 3
            {null, "Half", "10", null}, // MAU-Index 4
            {null, "Half", "10", null}, // MAU-Index 5
            {null, "Half", "10", null}, // MAU-Index 6
            {null, "Half", "10", null}, // MAU-Index 7
            {null, "Half", "10", null}, // MAU-Index 8
            {null, "Half", "10", null}, // MAU-Index 9
            {"", "Half", "10", "Copper"}, // MAU-Index 10
            {"", "Full", "10", "Copper"}, // MAU-Index 11
            {"", "Half", "10", "Fiber"}, // MAU-Index 12
            {"", "Full", "10", "Fiber"}, // MAU-Index 13
            {null, "Full", "100", null}, // MAU-Index 14
            {"", "Half", "100", "Copper"}, // MAU-Index 15
            {"", "Full", "100", "Copper"}, // MAU-Index 16
            {"", "Half", "100", "Fiber"}, // MAU-Index 17
            {"", "Full", "100", "Fiber"}, // MAU-Index 18
            {null, "Half", "100", null}, // MAU-Index 19
            {null, "Full", "100", null}, // MAU-Index 20
            {null, "Half", "1000", null}, // MAU-Index 21
            {null, "Full", "1000", null}, // MAU-Index 22
            {"", "Half", "1000", "Fiber"}, // MAU-Index 23
            {"", "Full", "1000", "Fiber"}, // MAU-Index 24
            {"", "Half", "1000", "Fiber"}, // MAU-Index 25
            {"", "Full", "1000", "Fiber"}, // MAU-Index 26
            {"", "Half", "1000", "Fiber"}, // MAU-Index 27
            {"", "Full", "1000", "Fiber"}, // MAU-Index 28
            {"", "Half", "1000", "Copper"}, // MAU-Index 29
            {"", "Full", "1000", "Copper"}, // MAU-Index 30
            {null, "Full", "10000", "Fiber"}, // MAU-Index 31
            {"", "Full", "10000", "Fiber"}, // MAU-Index 32
            {null, "Full", "10000", "Fiber"}, // MAU-Index 33
            {null, "Full", "10000", "Fiber"}, // MAU-Index 34
            {null, "Full", "10000", "Fiber"}, // MAU-Index 35
            {null, "Full", "10000", "Fiber"}, // MAU-Index 36
            {null, "Full", "10000", "Fiber"}, // MAU-Index 37
            {null, "Full", "10000", "Fiber"}, // MAU-Index 38
            {null, "Full", "10000", "Fiber"}, // MAU-Index 39
            {null, "Full", "10000", "Fiber"}, // MAU-Index 40
            {null, null, "10000", "Copper"}, // MAU-Index 41
            {null, null, "2", "Copper"}, // MAU-Index 42
            {null, "Full", "10", "Copper"}, // MAU-Index 43
            {null, null, "100", "Fiber"}, // MAU-Index 44
            {null, null, "100", "Fiber"}, // MAU-Index 45
            {null, null, "100", "Fiber"}, // MAU-Index 46
            {null, null, "1000", "Fiber"}, // MAU-Index 47
            {null, null, "1000", "Fiber"}, // MAU-Index 48
            {null, null, "1000", "Fiber"}, // MAU-Index 49
            {null, null, "1000", "Fiber"}, // MAU-Index 50
            {null, null, "1000", "Fiber"}, // MAU-Index 51
            {null, null, "1000", "Fiber"}, // MAU-Index 52
            {"", null, "1000", "Copper"}, // MAU-Index 53
            {null, null, "10000", "Fiber"}, // MAU-Index 54
            {null, null, "1000", "Copper"}, // MAU-Index 55
            {null, null, "10000", "Cooper"}, // MAU-Index 56
            {null, null, "10000", "Fiber"}, // MAU-Index 57
            {null, null, "10000", "Fiber"}, // MAU-Index 58
            {null, null, "10000", "Fiber"}, // MAU-Index 59
            {null, null, "10000", "Fiber"}, // MAU-Index 60
            {null, null, "10000", "Fiber"}, // MAU-Index 61
            {null, null, "10000", "Fiber"}, // MAU-Index 62
            {null, null, "10000", "Fiber"}, // MAU-Index 63
            {null, null, "10000", "Fiber"}, // MAU-Index 64
            {null, null, "10000", "Fiber"}, // MAU-Index 65
            {null, null, "10000", "Fiber"}, // MAU-Index 66
            {null, null, "10000", "Fiber"}, // MAU-Index 67
            {null, null, "10000", "Fiber"}, // MAU-Index 68
            {null, null, "10000", "Fiber"}, // MAU-Index 69
            {null, null, "10000", "Fiber"}, // MAU-Index 70
            {null, null, "10000", "Fiber"}, // MAU-Index 71
            {null, null, "10000", "Fiber"}, // MAU-Index 72
            {null, null, "10000", "Fiber"}, // MAU-Index 73
            {null, null, "40000", null}, // MAU-Index 74
            {null, null, "40000", "Copper"}, // MAU-Index 75
            {null, null, "40000", "Fiber"}, // MAU-Index 76
            {null, null, "40000", "Fiber"}, // MAU-Index 77
            {null, null, "40000", "Fiber"}, // MAU-Index 78
            {null, null, "", "Copper"}, // MAU-Index 79
            {null, null, "", "Fiber"}, // MAU-Index 80
            {null, null, "", "Fiber"}, // MAU-Index 81
            {null, null, "", "Fiber"}, // MAU-Index 82
            {null, null, "1000", ""}, //MAU-Index 83
            {null, null, "1000", ""}, //MAU-Index 84
            {null, null, "1000", ""}, //MAU-Index 85
            {null, null, "1000", ""}, //MAU-Index 86
            {null, null, "1000", ""}, //MAU-Index 87
            {null, null, "", ""}, //MAU-Index 88
            {null, null, "", ""}, //MAU-Index 89
            {null, null, "10000", ""}, //MAU-Index 90
            {null, null, "10000", ""}, //MAU-Index 91
            {null, null, "25000", ""}, //MAU-Index 92
            {null, null, "25000", ""}, //MAU-Index 93
            {null, null, "25000", ""}, //MAU-Index 94
            {null, null, "25000", ""}, //MAU-Index 95
            {null, null, "25000", ""}, //MAU-Index 96
            {null, null, "25000", ""}, //MAU-Index 97
            {"", null, "25000", "Copper"}, //MAU-Index 98
            {null, null, "40000", ""}, //MAU-Index 99
            {null, null, "40000", ""}, //MAU-Index 100
            {"", null, "40000", "Copper"}, //MAU-Index 101
            {null, null, "", ""}, //MAU-Index 102
            {null, null, "", ""}, //MAU-Index 103
            {null, null, "", ""}, //MAU-Index 104
            {null, null, "", ""}, //MAU-Index 105
            {null, null, "", ""}, //MAU-Index 106
            {"", "Full", "2500", "Copper"}, // MAU-Index 107
            {"", "Full", "5000", "Copper"}, // MAU-Index 108
            {null, null, "100", ""}, //MAU-Index 109
            {null, null, "1000", ""}, //MAU-Index 110
            {null, null, "1000", ""}, //MAU-Index 111
            {null, null, "1000", ""}, //MAU-Index 112
            {null, "Full", "2500", ""}, //MAU-Index 113
            {null, "Full", "2500", ""}, //MAU-Index 114
            {null, "Full", "5000", ""}, //MAU-Index 115
            {null, "Full", "5000", ""}, //MAU-Index 116
            {null, null, "", ""}, //MAU-Index 117
            {null, null, "25000", ""}, //MAU-Index 118
            {null, null, "25000", ""}, //MAU-Index 119
            {null, null, "50000", ""}, //MAU-Index 120
            {null, null, "50000", ""}, //MAU-Index 121
            {null, null, "50000", ""}, //MAU-Index 122
            {null, null, "50000", ""}, //MAU-Index 123
            {null, null, "50000", ""}, //MAU-Index 124
            {null, null, "50000", ""}, //MAU-Index 125
            {null, null, "50000", ""}, //MAU-Index 126
            {null, null, "", ""}, //MAU-Index 127
            {null, null, "", ""}, //MAU-Index 128
            {null, null, "", ""}, //MAU-Index 129
            {null, null, "", ""}, //MAU-Index 130
            {null, null, "", ""}, //MAU-Index 131
            {null, null, "", ""}, //MAU-Index 132
            {null, null, "", ""}, //MAU-Index 133
            {null, null, "", ""}, //MAU-Index 134
            {null, null, "", ""}, //MAU-Index 135
            {null, null, "", ""}, //MAU-Index 136
            {null, null, "", ""}, //MAU-Index 137
            {null, null, "", ""}, //MAU-Index 138
            {null, null, "", ""}, //MAU-Index 139
            {null, null, "", ""}, //MAU-Index 140
            {null, null, "", ""}, //MAU-Index 141
            {null, null, "", ""}, //MAU-Index 142
            {null, null, "", ""}, //MAU-Index 143
            {null, null, "", ""}, //MAU-Index 144
            {null, null, "", ""}, //MAU-Index 145
            {null, null, "10", ""}, //MAU-Index 146
            {null, "Half", "10", ""}, //MAU-Index 147
            {null, null, "10", ""}, //MAU-Index 148
            {null, "Full", "10", ""}, //MAU-Index 149
        };

        return mauInfo;
    }

    /**
     * An interruption ends the sleep early and is swallowed, so the caller cannot see that it
     * happened.
     */
    public void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Discards the cached SNMPv3 engine data; getSnmpVal calls it when the device reports an
     * unknown engine ID.
     */
    public void snmpResetV3Engine() {
        resetV3Engine();
        LOGGER.fine("agent: " + getIpAddr() + ": snmpResetV3Engine()");
    }


    /**
     * Walks a single-column table whose name first goes through namespace resolution.
     */
    public MibTable getSnmpTable(String mibName) throws SnmpException {
        return getSnmpTable(new DefaultMibTable(mib, this, new String[]{getMibNameWithNameSpace(mibName)}), null);
    }

    public MibTable getSnmpTableUncaught(String mibName) throws InterruptedException, MibTableEntryException, SnmpException {
        return getSnmpTableUncaught(new DefaultMibTable(mib, this, new String[]{getMibNameWithNameSpace(mibName)}), null);
    }

    public MibTable getSnmpTable(String mibName, String startInstance) throws SnmpException {
        return getSnmpTable(new String[]{getMibNameWithNameSpace(mibName)}, startInstance);
    }

    public MibTable getSnmpTableUncaught(String mibName, String startInstance) throws InterruptedException, MibTableEntryException, SnmpException {
        return getSnmpTableUncaught(new String[]{getMibNameWithNameSpace(mibName)}, startInstance);
    }

    /**
     * The start instance becomes an Oid that is handed to DefaultMibTable together with the
     * resolved column names.
     */
    public MibTable getSnmpTable(String[] mibNameArray, String startInstance) throws SnmpException {
        return getSnmpTable(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibNameArray), new Oid(startInstance)), null);
    }

    public MibTable getSnmpTableUncaught(String[] mibNameArray, String startInstance) throws InterruptedException, MibTableEntryException, SnmpException {
        return getSnmpTableUncaught(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibNameArray), new Oid(startInstance)), null);
    }

    /**
     * The listener is attached only for the duration of this walk and removed again in
     * getSnmpTableUncaught.
     */
    public MibTable getSnmpTable(String[] mibNameArray, PropertyChangeListener listener) throws SnmpException {
        return getSnmpTable(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibNameArray)), listener);
    }

    public MibTable getSnmpTableUncaught(String[] mibNameArray, PropertyChangeListener listener) throws InterruptedException, MibTableEntryException, SnmpException {
        return getSnmpTableUncaught(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibNameArray)), listener);
    }

    public MibTable getSnmpTable(String[] mibNameArray) throws SnmpException {
        return getSnmpTable(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibNameArray)), null);
    }

    public MibTable getSnmpTableUncaught(String[] mibNameArray) throws InterruptedException, MibTableEntryException, SnmpException {
        return getSnmpTableUncaught(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibNameArray)), null);
    }

    /**
     * Maps walk errors for the public wrappers. Timeouts are rethrown, authentication errors
     * become TimeoutPduException, other SnmpExceptions are rethrown, and anything else is logged
     * and answered with an empty MibTable, so callers never receive null.
     */
    private MibTable getSnmpTable(DefaultMibTable table, PropertyChangeListener listener) throws SnmpException {
        MibTable ret = null;
        try {
            ret = getSnmpTableUncaught(table, listener);
        } catch (TimeoutPduException e) {
            LOGGER.log(Level.SEVERE, "Agent: {0}, GET Table, vars: {1}, TIMEOUT: {2}", new Object[]{getIpAddr(), getTableNames(table), e});
            throw e;
        } catch (SnmpException e) {
            // A wrong digest or unknown user name is reported as a timeout, so callers handle a
            // bad SNMPv3 credential the same way as a device that does not answer.
            if ((e.getError() == SnmpException.ERR_WRONG_DIGESTS) || (e.getError() == SnmpException.ERR_UNKNOWN_USER_NAME)) {
                LOGGER.log(Level.SEVERE, "Agent: {0}, GET Table, vars: {1}, SnmpException: {2} -> Timeout", new Object[]{getIpAddr(), getTableNames(table), e});
                throw new TimeoutPduException();
            }
            LOGGER.log(Level.SEVERE, "Agent: {0}, GET Table, vars: {1}, SnmpException: {2}", new Object[]{getIpAddr(), getTableNames(table), e});
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            LOGGER.fine("Exception: " + e);
        }
        if (ret == null) {
            ret = new MibTable();
        }
        return ret;
    }

    /**
     * Joins the table's attribute names with ", " for log messages, for example "ifIndex,
     * ifPhysAddress".
     */
    private static String getTableNames(DefaultMibTable table) {
        if (table == null) {
            return "table is null";
        }
        String ret = "";
        for (String s : table.getAttributeNames()) {
            if (!ret.isEmpty()) {
                ret += ", ";
            }
            ret += s;
        }
        return ret;
    }


    /**
     * Walks the table and copies each row into a MibVariableList with one MibVariable per
     * requested column, in the order the columns were given. Its instance and OID come from the
     * row index. Listeners are removed in the finally block so a failed walk leaves none behind.
     */
    private MibTable getSnmpTableUncaught(DefaultMibTable table, PropertyChangeListener listener) throws InterruptedException, MibTableEntryException, SnmpException {
        // A placeholder name that stays in place only if the attribute lookup below fails.
        table.setName("DefaultMibTable_Without_AttributeNames");
        if (listener != null) {
            table.addPropertyChangeListener(listener);
        }
        // aborts the table walk once the table grows beyond MAX_SNMP_TABLE_SIZE
        PropertyChangeListener limiter = evt -> {
            if ("EntryCount".equals(evt.getPropertyName())) {
                int count = (Integer) evt.getNewValue();
                if (count > MAX_SNMP_TABLE_SIZE) {
                    String host;
                    try {

                        // Failures while building the warning event are swallowed, so the
                        // interrupt below still happens.
                        host = table.getAgent().getInetAddress().getHostAddress();
                        String tableName = table.getParentAttribute().getName();
                        EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_DEVICE_DISCOVERY, System.getProperty("user.name"), "EVENT_KERNEL", host, "${EVENT_MAX_SNMP_TABLE_SIZE_EXCEEDED} " + tableName);
                    } catch (Exception e) {
                    }
                    Thread.currentThread().interrupt();
                }
            }
        };
        table.addPropertyChangeListener(limiter);

        MibTable ret = null;
        try {
            ObjectType[] attrOTs = null;
            try {
                attrOTs = table.getAttributes();
                // With several columns the table is named after the parent of the first column,
                // and with one column after that column itself.
                if (attrOTs.length > 1) {
                    MibAttribute ma = attrOTs[0].getParent();
                    String n = ma.getName();
                    table.setName(n);
                } else if (attrOTs.length > 0) {
                    table.setName(attrOTs[0].getName());
                }
            } catch (MibException e) {
            }

            ret = new MibTable();
            // Fetches the rows from the device; the loop below only copies what this call loaded.
            table.refreshTable();
            for (int i = 0; i < table.getNoOfEntries(); i++) {
                MibVariableList varList = new MibVariableList();
                MibTableEntry entry = table.getEntryAt(i);

                for (int j = 0; j < attrOTs.length; j++) {
                    Object object = entry.getValue(attrOTs[j].getName());
                    MibVariable var = new MibVariable(mib);
                    // Every variable in a row gets the row's index OID as its instance, so all
                    // columns of one row share the same instance string.
                    Oid oid = entry.getIndex();
                    var.setOid(oid);
                    var.setInstance(oid.toString());

                    varList.add(var);
                    if (object != null) {
                        ObjectType objType = table.getAttributes()[j];

                        // Value and display value are both produced by getDisplayValue, which for
                        // InetAddress columns may issue one extra GET per cell to read the address
                        // type.
                        var.setValue(getDisplayValue(object, objType, var.getInstance()));

                        var.setDisplayValue(getDisplayValue(object, objType, var.getInstance()));

                        try {
                            if (attrOTs != null && attrOTs.length > j) {
                                var.setName(attrOTs[j].getFullyQualifiedName());
                            }
                        } catch (Exception e) {
                            System.err.println("Exception: " + e);
                        }
                    } else {
                        // A missing cell is logged; the MibVariable already added to varList keeps
                        // its default contents.
                        LOGGER.warning("MIB variable returned no value: agent: " + ipAddr + ", variable: " + attrOTs[j].getName() + "." + oid.toString());
                        var = new MibVariable(mib);
                        var.setValue("");
                    }
                }
                ret.add(varList);
            }
        } finally {
            // Removing both listeners in finally keeps them from piling up on the table when the
            // walk throws.
            table.removePropertyChangeListener(limiter);
            if (listener != null) {
                table.removePropertyChangeListener(listener);
            }
        }
        return ret;
    }

    /**
     * Splits at the first dot, so "sysDescr.0" reads sysDescr with instance "0" and "ifDescr.1.2"
     * reads ifDescr with instance "1.2"; a name without a dot uses an empty instance.
     */
    public MibVariable getSnmpVal(String mibNameWithInstance) throws SnmpException {
        String mibName = mibNameWithInstance;
        String instance = "";
        int pos = mibName.indexOf('.');
        if (pos != -1) {
            instance = mibName.substring(pos + 1);
            mibName = mibName.substring(0, pos);
        }
        return getSnmpVal(mibName, instance);
    }

    /**
     * Same split as getSnmpVal, but every exception goes to the caller unchanged.
     */
    public MibVariable getSnmpValUncaught(String mibNameWithInstance) throws SnmpException, InterruptedException {
        String mibName = mibNameWithInstance;
        String instance = "";
        int pos = mibName.indexOf('.');
        if (pos != -1) {
            instance = mibName.substring(pos + 1);
            mibName = mibName.substring(0, pos);
        }
        return getSnmpValUncaught(mibName, instance);
    }

    /**
     * Never throws the listed exceptions; on any of them, or a null result, it returns an empty
     * MibVariable bound to this agent's Mib.
     */
    public MibVariable getSnmpValIgnore(String mibNameWithInstance) {
        MibVariable ret = null;
        try {
            ret = getSnmpValUncaught(mibNameWithInstance);
        } catch (IllegalArgumentException | InterruptedException e) {
        } catch (SnmpException e) {
        }
        if (ret == null) {
            ret = new MibVariable(mib);
        }
        return ret;
    }

    /**
     * exceptionClasses is a comma-separated list of fully qualified class names, split without
     * trimming. A thrown exception that is an instance of any listed class gives an empty
     * MibVariable, and any other exception is rethrown. A name that cannot be loaded makes
     * Class.forName throw ClassNotFoundException.
     */
    public MibVariable getSnmpValCatchExcClasses(String mibNameWithInstance, String exceptionClasses) throws Exception {
        MibVariable ret = null;
        try {
            ret = getSnmpValUncaught(mibNameWithInstance);
        } catch (Exception ex) {
            for (String excClassStr : exceptionClasses.split(",")) {
                Class excClass = Class.forName(excClassStr);
                if (excClass.isInstance(ex)) {
                    return new MibVariable(mib);
                }
            }
            throw ex;
        }
        if (ret == null) {
            ret = new MibVariable(mib);
        }
        return ret;
    }

    public MibVariable getSnmpValIgnore(String mibName, String instance) {
        MibVariable ret = null;
        try {
            ret = getSnmpValUncaught(mibName, instance);
        } catch (IllegalArgumentException | InterruptedException e) {
        } catch (SnmpException e) {
        }
        if (ret == null) {
            ret = new MibVariable(mib);
        }
        return ret;
    }

    /**
     * Reads one variable and maps failures. Timeouts, authentication errors and lost routes reach
     * the caller as TimeoutPduException, other SnmpExceptions are rethrown, and error PDUs,
     * missing values and other exceptions give an empty MibVariable.
     */
    public MibVariable getSnmpVal(String mibName, String instance) throws SnmpException {
        MibVariable ret = null;
        try {
            ret = getSnmpValUncaught(mibName, instance);
        } catch (TimeoutPduException e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Agent: " + getIpAddr() + ", GET, var: " + mibName + "." + instance + " TIMEOUT!!! e: " + e);
            }
            throw e;
        } catch (ErrorPduException e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("IpAddr: " + ipAddr + ", GET, var: " + mibName + "." + instance + "" + e);
            }
        } catch (SnmpException e) {
            // Bad SNMPv3 digests or user names are reported as timeouts, as in getSnmpTable.
            if ((e.getError() == SnmpException.ERR_WRONG_DIGESTS) || (e.getError() == SnmpException.ERR_UNKNOWN_USER_NAME)) {
                LOGGER.severe("Agent: " + getIpAddr() + ", GET, var: " + mibName + "." + instance + " SnmpException!!! e: " + e + " -> Timeout");
                throw new TimeoutPduException(e);
            }
            // A NoRouteToHostException anywhere in the cause chain is treated as a timeout,
            // because the device cannot be reached at all.
            if (ExceptionUtilities.isCausedBy(e, java.net.NoRouteToHostException.class)) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Agent: " + getIpAddr() + ", GET, var: " + mibName + "." + instance + " SnmpException!!! e: " + e);
                }
                throw new TimeoutPduException(e);
            }
            // An unknown engine ID clears the cached SNMPv3 engine data so the next request can
            // discover it again; this request still fails with the exception below.
            if (e.getError() == SnmpException.ERR_UNKNOWN_ENGINE_ID) {
                snmpResetV3Engine();
            }
            LOGGER.log(Level.SEVERE, "Agent: {0}, GET, var: {1}.{2} SnmpException: {3}", new Object[]{getIpAddr(), mibName, instance, e});
            throw e;
        } catch (IllegalArgumentException e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("IpAddr: " + ipAddr + ", GET, var: " + mibName + "." + instance + "" + e);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "IpAddr: {0}, GET, var: {1}.{2}, Exception type: {3}", new Object[]{ipAddr, mibName, instance, e});
            e.printStackTrace();
        }
        if (ret == null) {
            ret = new MibVariable(mib);
        }
        return ret;
    }

    public MibVariable getSnmpValWithOidStr(String oidWithInstance) throws TimeoutPduException {
        return getSnmpValWithOid(new Oid(oidWithInstance));
    }

    public MibVariable getSnmpValWithOid(Oid oidWithInstance) throws TimeoutPduException {
        // 160 is the SNMP GetRequest PDU tag, so this reads exactly the given OID.
        return getSnmpValWithOid(oidWithInstance, 160);
    }

    public MibVariable getNextSnmpValWithOid(Oid oidWithInstance) throws TimeoutPduException {
        // 161 is the SNMP GetNextRequest PDU tag, so this reads the variable that follows the
        // given OID.
        return getSnmpValWithOid(oidWithInstance, 161);
    }

    /**
     * Sends a raw PDU for a numeric OID without MIB resolution. It fills the result only when a
     * response arrives that is not a report PDU (tag 168) and has error status 0, and otherwise
     * returns an empty MibVariable. Only TimeoutPduException reaches the caller.
     */
    private MibVariable getSnmpValWithOid(Oid oidWithInstance, int pduType) throws TimeoutPduException {
        MibVariable ret = new MibVariable(mib);
        try {
            NonTrapPDU pdu = new NonTrapPDU(pduType);
            pdu.addVarBind(oidWithInstance);
            Message message;
            // The message class follows the configured version: "3" builds an SNMPv3 message, any
            // other value an SNMPv1 message.
            if (getSnmpConfig().getVersion().equals("3")) {
                message = new MessageV3(pdu);
            } else {
                message = new MessageV1(pdu);
            }
            Message m = performRequest(message);

            if ((m != null) && (m.getNonTrapPDU().getType() != 168)
                    && (m.getNonTrapPDU().getErrorStatus() == 0)) {
                @SuppressWarnings("unchecked")
                VarBind varBind = m.getPDU().getVarBindList().get(0);
                ret.setOid(varBind.getOid());
                if (varBind.getValue() instanceof OctetString) {
                    OctetString os = (OctetString) varBind.getValue();
                    ret.setValue(os.toDisplayString());
                    byte[] bytes = os.getBytes();
                    // An OctetString holding a zero byte is treated as binary and stored through
                    // toString instead of toDisplayString.
                    for (int i = 0; i < bytes.length; i++) {
                        if (bytes[i] == 0) { // Binary OctetString
                            ret.setValue(os.toString());
                            return ret;
                        }
                    }
                    ret.setValue(os.toDisplayString());
                    return ret;
                } else {
                    ret.setValue(varBind.getValueAsString());
                    return ret;
                }
            }

        } catch (TimeoutPduException timeoutException) {
            throw timeoutException;
        } catch (SnmpException e) {
            //dont have anything special to do here...
        } catch (Exception e) {
            LOGGER.fine("Exception (IP <" + ipAddr + ">) : " + e);
        }
        return ret;
    }

    /**
     * Stops at the first exception that getSnmpVal throws, so a timeout on one name drops the
     * values already read.
     */
    public MibVariableList getSnmpVals(String[] mibNameWithInstanceArray) throws SnmpException {
        MibVariableList ret = new MibVariableList();
        for (int i = 0; i < mibNameWithInstanceArray.length; i++) {
            MibVariable var = getSnmpVal(mibNameWithInstanceArray[i]);
            ret.add(var);
        }
        return ret;
    }

    /**
     * Always returns one entry per input name, in order, with empty variables where a read failed.
     */
    public MibVariableList getSnmpValsIgnore(String[] mibNameWithInstanceArray) {
        MibVariableList ret = new MibVariableList();
        for (int i = 0; i < mibNameWithInstanceArray.length; i++) {
            MibVariable var = getSnmpValIgnore(mibNameWithInstanceArray[i]);
            ret.add(var);
        }
        return ret;
    }

    /**
     * Resolves the name, reloads a single-column table row at the given instance and returns the
     * raw value together with the Mib that resolved the name. The caller can then look up the
     * object type in that same Mib. A missing value throws IllegalArgumentException.
     */
    private MibResolveResult<MibVariable> requestSnmpVal(String mibName, String instance) throws InterruptedException, SnmpException {

        MibResolveResult<String> processedMibNameResult = getMibNameResolveResultWithNameSpace(mibName);
        DefaultMibTable mibTable = new DefaultMibTable(processedMibNameResult.mibUsed, this, new String[]{processedMibNameResult.resolveResult});
        MibTableEntry entry = mibTable.getOrCreateEntry(new Oid(instance));
        entry.reload();

        // The value is looked up with the name as the caller gave it, not with the resolved name
        // used to build the table.
        Object object = entry.getValue(mibName);
        if (object == null) {
            throw new IllegalArgumentException("MIB variable returned no value: agent: " + ipAddr + ", variable: " + processedMibNameResult.resolveResult + "." + instance);
        }
        MibVariable ret = new MibVariable(processedMibNameResult.mibUsed);
        ret.setMibObjVal(object);
        ret.setName(processedMibNameResult.resolveResult);
        ret.setInstance(instance);
        ret.setOid(entry.getIndex());
        return new MibResolveResult<>(ret, processedMibNameResult.mibUsed);
    }

    /**
     * Older value format kept in MibVariable.value: plain toString for most syntaxes, the syntax's
     * own display form for BITS and for address or octet-string encodings.
     */
    private String getDeprecatedDisplayValue(Object object, Syntax syntax) {
        if (!(syntax.isMACAddress() || syntax.isInetAddress() || syntax.isTAddress() || syntax.isEncodedAsOctetString())) {
            if (syntax.isBITS()) {
                return syntax.getDisplayValue(object);
            } else {
                return object.toString();
            }
        } else {
            if (syntax.isTAddress() && OctetString.class.isInstance(object)) {
                // A TAddress that is not 6 bytes long (4 IPv4 bytes plus a 2-byte port) is
                // replaced by an empty OctetString before display.
                if (((OctetString) object).getLength() != 6) {
                    char[] c = {};
                    object = new OctetString(c);
                }
            }
            return syntax.getDisplayValue(object);
        }
    }

    /**
     * Newer display format kept in MibVariable.displayValue, chosen by object type. InetAddress
     * values are formatted according to their address type, prefixes through the gauge converter,
     * enums and TimeTicks as toString, InetAddressIPv4 as a dotted address, and the rest through
     * the syntax converter.
     */
    private String getDisplayValue(Object object, ObjectType objType, String instance) throws InterruptedException, SnmpException {
        Syntax syntax = objType.getSyntax();
        if (MIBUtils.isInetAddress(objType)) {
            OctetString address = (OctetString) object;
            // IPv4 is the default; when the MIB names a companion type attribute, its value at the
            // same instance is read with one extra GET and overrides it.
            Integer addressType = INET_ADDRESS_MIB.InetAddressType.IPv4;
            MibAttribute typeAttr = MIBUtils.getInetAddressDependency(objType);
            if (typeAttr != null) {
                addressType = getSnmpValUncaught(typeAttr.getName(), instance).getIntValue();
            }
            return EditorUtilities.getInetAddressConverter(addressType).convert2String(address);

        } else if (MIBUtils.isInetAddressPrefix(objType)) {
            return Converter.IPADDR_PREFIX_GAUGE_CONVERTER.convert2StringIntern((Gauge) object);
        } else if (syntax.isEnum() || syntax.isEncodedAsTimeTicks()) {
            return object.toString();

        } else {
            if (syntax.getName().equals("InetAddressIPv4")) {
                try {
                    // Bytes that do not form a valid address length make getByAddress throw, and
                    // an empty string is returned.
                    return InetAddress.getByAddress(((OctetString) object).getBytes()).getHostAddress();
                } catch (UnknownHostException ex) {
                    return "";
                }
            }

            return ((Converter) getSyntaxConverter(objType)).convert2String(object);
        }
    }

    /**
     * Fills both formats from one fetched value: value with the older format, displayValue with
     * the newer one.
     */
    public MibVariable getSnmpValUncaught(String mibName, String instance) throws InterruptedException, SnmpException {

        MibResolveResult<MibVariable> res = requestSnmpVal(mibName, instance);

        MibVariable ret = res.resolveResult;
        ObjectType objType = res.mibUsed.getObjectType(ret.getName());
        ret.setValue(getDeprecatedDisplayValue(ret.getMibObjValue(), objType.getSyntax()));
        ret.setDisplayValue(getDisplayValue(ret.getMibObjValue(), objType, instance));
        return ret;
    }


    /**
     * Same class-name matching as the single-name getSnmpValCatchExcClasses, applied to
     * getSnmpIpAddr.
     */
    public MibVariable getSnmpValCatchExcClasses(String ipAddrVariable, String ipAddrTypeVariable, String instance, String exceptionClasses) throws Exception {
        MibVariable ret = null;
        try {
            ret = getSnmpIpAddr(ipAddrVariable, ipAddrTypeVariable, instance);
        } catch (Exception ex) {
            for (String excClassStr : exceptionClasses.split(",")) {
                Class excClass = Class.forName(excClassStr);
                if (excClass.isInstance(ex)) {
                    return new MibVariable(mib);
                }
            }
            throw ex;
        }
        if (ret == null) {
            ret = new MibVariable(mib);
        }
        return ret;
    }

    /**
     * Reads an IP address which may be encoded as IpAddress or as OctetString
     * and returns it in human readable form.
     *
     * @param ipAddrVariable
     * @param ipAddrTypeVariable
     * @param instance
     * @return MibVariable with the IP value
     * @throws InterruptedException
     * @throws SnmpException
     */
    public MibVariable getSnmpIpAddr(String ipAddrVariable, String ipAddrTypeVariable, String instance) throws InterruptedException, SnmpException {
        // Reads the address type first, then the address itself, and formats it according to how
        // the MIB encodes the variable; in the octet-string case a non-IPv4 type or an invalid
        // address leaves the value empty.
        MibVariable ret = new MibVariable(mib);
        MibVariable ipType = getSnmpVal(ipAddrTypeVariable, instance);
        String processedMibName = getMibNameWithNameSpace(ipAddrVariable);
        DefaultMibTable mibTable = new DefaultMibTable(mib, this, new String[]{processedMibName});
        MibTableEntry entry = mibTable.getOrCreateEntry(new Oid(instance));
        entry.reload();
        Object object = entry.getValue(ipAddrVariable);

        ObjectType ma = mib.getObjectType(processedMibName);
        // For IpAddress encoding the syntax formats the value and the address type read above is
        // not used.
        if (ma.getSyntax().isEncodedAsIpAddress()) {
            ret.setValue(ma.getSyntax().getDisplayValue(object));
        } else if (ma.getSyntax().isEncodedAsOctetString()) {
        	if (ipType.getIntValue() == 1) { //check if IPv4
                // decimal octets are separated by spaces, join them with dots
                String recvAddr = ((OctetString) object).toDecimalString().replaceAll(" ", ".");
                /*
                 * invalid value like 288383555 shall not be displayed
                 */
                if (InetAddressUtility.isValidHostAddress(recvAddr) == true) {
                    ret.setValue(recvAddr);
                }
            }
        } else {
            // Only this last branch treats a missing value as an error; the two branches above
            // pass null on to their formatting calls.
            if (object == null) {
                throw new IllegalArgumentException("MIB variable returned no value: agent: " + ipAddr + ", variable: " + processedMibName + "." + instance);
            }
            ret.setValue(object.toString());
        }

        ret.setName(processedMibName);
        ret.setInstance(instance);
        ret.setOid(entry.getIndex());
        return ret;
    }


    /**
     * Writes an IPv4 address into an octet-string variable, and only when the type variable at the
     * same instance reads 1 and the value is a valid host address; in every other case nothing is
     * written and the result is still true.
     */
    public boolean setSnmpIpAddr(String ipAddrVariable, String ipAddrTypeVariable, String instance, String value) throws SnmpException, InterruptedException {
        MibVariable ipType = getSnmpVal(ipAddrTypeVariable, instance);
        if (ipType.getIntValue() == 1 && InetAddressUtility.isValidHostAddress(value)) {
            String writeValue = "";
            String[] strIpComponents = value.split("\\.");
            try {
                for (int i = 0; i < strIpComponents.length; i++) {
                    String s = Integer.toHexString(Integer.parseInt(strIpComponents[i]));
                    s = s.length() == 1 ? "0".concat(s) : s;
                    writeValue = writeValue.concat(s.toUpperCase() + " ");
                }
            } catch (NumberFormatException ex) {
                // A part that is not a number makes the method return false before anything is
                // written.
                return false;
            }

            String processedMibNameArray = getMibNameWithNameSpace(ipAddrVariable);
            DefaultMibTable mibTable = new DefaultMibTable(mib, this, getMibNameWithNameSpace(new String[]{ipAddrVariable}));
            MibTableEntry entry = mibTable.getOrCreateEntry(new Oid(instance));
            entry.writeValue(processedMibNameArray, OctetString.decode(writeValue.trim()));
        }
        return true;
    }

    /**
     * Returns false for arrays of different lengths and for conversion or other unexpected
     * failures. Timeouts, SNMPv3 authentication errors and lost routes are thrown as
     * TimeoutPduException, and other SnmpExceptions are rethrown.
     */
    public boolean setSnmpVals(String[] mibNameArray, String instance, String[] valueArray) throws SnmpException {
        if (mibNameArray.length != valueArray.length) {
            LOGGER.severe("Array length differ.");
            return false;
        }

        // The resolved names are used only in the log message of the last catch;
        // setSnmpValsUncaught resolves them again itself.
        String[] processedMibNameArray = getMibNameWithNameSpace(mibNameArray);
        try {
            setSnmpValsUncaught(mibNameArray, instance, valueArray);
            return true;
        } catch (TimeoutPduException e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Agent: " + getIpAddr() + ", SET, var (3): " + mibNameArray + "." + instance + " TIMEOUT!!! e: " + e);
            }
            throw e;
        } catch (SnmpException e) {
            if ((e.getError() == SnmpException.ERR_WRONG_DIGESTS) || (e.getError() == SnmpException.ERR_UNKNOWN_USER_NAME)) {
                LOGGER.fine("Agent: " + getIpAddr() + ", SET, var (3): " + mibNameArray + "." + instance + " SnmpException!!! e: " + e + " -> Timeout");
                throw new TimeoutPduException(e);
            }
            if (ExceptionUtilities.isCausedBy(e, java.net.NoRouteToHostException.class)) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Agent: " + getIpAddr() + ", SET, var (3): " + mibNameArray + "." + instance + " SnmpException!!! e: " + e);
                }
                throw new TimeoutPduException(e);
            }
            LOGGER.fine("Agent: " + getIpAddr() + ", SET, var (3): " + mibNameArray + "." + instance + " SnmpException!!! e: " + e);
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Agent: {0} processedMibNameArray: {1}.{2}: {3}, Exception type: {4}", new Object[]{getIpAddr(), Arrays.toString(processedMibNameArray), instance, Arrays.toString(valueArray), e});
            return false;
        }
    }

    /**
     * Converts each string value to an ASN.1 object according to its MIB syntax and writes all of
     * them to one instance with a single writeValue call; mismatched array lengths throw
     * IllegalArgumentException.
     */
    public void setSnmpValsUncaught(String[] mibNameArray, String instance, String[] valueArray) throws SnmpException, NotConvertableException, InterruptedException {
        if (mibNameArray.length != valueArray.length) {
            throw new IllegalArgumentException("Array length must not differ.");
        }
        String[] processedMibNameArray = getMibNameWithNameSpace(mibNameArray);
        // A mutable copy, because InetAddress variables add their companion type column to the set
        // being written.
        List<String> processedMibNameList = new ArrayList<>(Arrays.asList(processedMibNameArray));
        TableEntryList entryList = new TableEntryList();
        for (int i = 0; i < mibNameArray.length; i++) {
            ObjectType ma = mib.getObjectType(processedMibNameArray[i]);
            Syntax syntax = ma.getSyntax();
            if (syntax.isEnum()) {
                // Enum values are expected as their integer form in text, for example "2", not as
                // the label.
                entryList.add(ma.getName(), Converter.INTEGER_CONVERTER.convert2ASN1Object(valueArray[i]));
            } else if (MIBUtils.isInetAddress(ma)) {
                Integer addressType = EditorUtilities.getInetAddressType(valueArray[i], EditorUtilities.AddressType.ALL_ADDRESS_TYPES);
                OctetString inetValue = EditorUtilities.getInetAddressConverter(addressType).convert2ASN1Object(valueArray[i]);

                ObjectType typeAttr = (ObjectType) MIBUtils.getInetAddressDependency(ma);
                // When the MIB names a companion type attribute, that attribute is written in the
                // same request, so address and type stay consistent on the device.
                if (typeAttr != null) {
                    // the address type is written together with the address
                    String processedMibName = getMibNameWithNameSpace(typeAttr.getName());
                    processedMibNameList.add(processedMibName);
                    entryList.add(processedMibName, Converter.INTEGER_CONVERTER.convert2ASN1Object(addressType.toString()));

                }
                entryList.add(ma.getName(), inetValue);
            } else if (MIBUtils.isInetAddressPrefix(ma)) {
                entryList.add(ma.getName(), Converter.IPADDR_PREFIX_GAUGE_CONVERTER.convert2ASN1Object(valueArray[i]));
            } else {

                entryList.add(ma.getName(), getSyntaxConverter(ma).convert2ASN1Object(valueArray[i]));
            }
        }
        // One table over all the columns, including any added type columns, so every value goes to
        // the device in one write.
        DefaultMibTable mibTable = new DefaultMibTable(mib, this, processedMibNameList.toArray(new String[processedMibNameList.size()]));
        MibTableEntry entry = mibTable.getOrCreateEntry(new Oid(instance));
        entry.writeValue(entryList);
    }

    /**
     * Same split at the first dot as getSnmpVal, for example "sysContact.0" becomes name
     * sysContact and instance "0".
     */
    public boolean setSnmpVal(String mibNameWithInstance, String value) throws SnmpException {
        String mibName = mibNameWithInstance;
        String instance = "";
        int pos = mibName.indexOf('.');
        if (pos != -1) {
            instance = mibName.substring(pos + 1);
            mibName = mibName.substring(0, pos);
        }
        return setSnmpVal(mibName, instance, value);
    }

    public void setSnmpValUncaught(String mibNameWithInstance, String value) throws InterruptedException, NotConvertableException, SnmpException {
        String mibName = mibNameWithInstance;
        String instance = "";
        int pos = mibName.indexOf('.');
        if (pos != -1) {
            instance = mibName.substring(pos + 1);
            mibName = mibName.substring(0, pos);
        }
        setSnmpValUncaught(mibName, instance, value);
    }

    /**
     * Goes through the array form, so it has the same exception mapping and false results as
     * setSnmpVals.
     */
    public boolean setSnmpVal(String mibName, String instance, String value) throws SnmpException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("" + mibName + "." + instance + ": " + value);
        }
        return setSnmpVals(new String[]{mibName}, instance, new String[]{value});
    }

    public void setSnmpValUncaught(String mibName, String instance, String value) throws InterruptedException, NotConvertableException, SnmpException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("" + mibName + "." + instance + ": " + value);
        }
        setSnmpValsUncaught(new String[]{mibName}, instance, new String[]{value});
    }

    public boolean setSnmpTable(MibTable mibTable) throws TimeoutPduException {
        return true;
    }

    /**
     * Returns the dotted OID of a namespace-resolved name from this agent's Mib, or an empty
     * string on any failure, including an Error.
     */
    public String resolveMibName(String mibName) {
        try {
            return mib.getAttribute(getMibNameWithNameSpace(mibName)).getObjectId().toString();
        } catch (Throwable exc) {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.info("Error resolving MIB name " + mibName + ". " + exc);
            }
            return "";
        }
    }

    /**
     * resolve mib names with instance identifiers into oids; numeric parts
     * and names that cannot be resolved are kept as they are
     *
     * @param mibNameWithInstance
     * @return the dotted oid string, or an empty string for <tt>null</tt>
     */
    public String resolveMibNameWithInstance(String mibNameWithInstance) {
        if (mibNameWithInstance == null) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        // Each dot-separated part is handled on its own, so "ifDescr.3" becomes the OID of ifDescr
        // followed by ".3".
        for (String part : mibNameWithInstance.split("\\.")) {
            if (ret.length() > 0) {
                ret.append(".");
            }
            try {
                // Numeric parts are copied as they are; only parts that fail to parse are looked
                // up as MIB names.
                Integer.parseInt(part);
                ret.append(part);
            } catch (NumberFormatException e) {
                try {
                    MibAttribute ma = mib.getAttribute(getMibNameWithNameSpace(part));
                    if (ma == null) {
                        // Falls back to the global Mib when this agent's Mib does not know the
                        // name.
                        ma = Mib.getMib().getAttribute(getMibNameWithNameSpace(part));
                    }
                    String oid = ma.getObjectId().toString();
                    ret.append(oid);
                } catch (Throwable exc) {
                    // A name that neither Mib resolves, or any failure, keeps the part as text, so
                    // the result can mix OID digits and names.
                    ret.append(part);
                }
            }
        }
        return ret.toString();
    }

    /**
     * Returns the MIB name for an OID, or the input string unchanged when no name is found or the
     * lookup fails.
     */
    public String resolveOidStr(String oidString) {
        try {
            MibAttribute ma = mib.getMibAttribute(new Oid(oidString), true);
            if (ma != null && ma.getName().length() > 0) {
                return ma.getName();
            } else {
                LOGGER.warning("can't resolve oid " + oidString);
            }
        } catch (Exception ex) {
            LOGGER.severe("Error resolving oid " + oidString);
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
        }
        return oidString;
    }

    public boolean snmpV1Reachable() {
        return snmpReachable("1");
    }

    public boolean snmpV3Reachable() {
        return snmpReachable("3");
    }

    /**
     * Returns true when a GET of snmpAccessCheckVariable, sent with the requested version through
     * a temporary agent, yields a non-empty value. Timeouts, lost routes and other SnmpExceptions
     * give false.
     */
    private boolean snmpReachable(String snmpVersion) {
        boolean ret = false;
        SnmpConfigurationEntry snmpConfig = (SnmpConfigurationEntry) getSnmpConfig().clone();

        // With a v3 configuration and an empty read community there is nothing to send as v1, so
        // the probe is skipped.
        if (snmpConfig.getVersion().equals("3") && snmpVersion.equals("1") && snmpConfig.getGetCommunity().isEmpty()) {
            return false; // no v1 in v3-only mode
        }

        snmpConfig.setVersion(snmpVersion);
        // A throwaway agent keeps the version change away from this agent's configuration and
        // connection.
        Agent tmpAgent = new Agent(mib);
        tmpAgent.setIpAddr(ipAddr, snmpPort);
        tmpAgent.setSnmpConfig(snmpConfig);

        try {
            MibVariable snmpVal = tmpAgent.getSnmpVal(snmpAccessCheckVariable);
            if ((snmpVal != null) && !snmpVal.getValue().equals("")) {
                ret = true;
            }
        } catch (TimeoutPduException e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Agent: " + getIpAddr() + ", TIMEOUT bei snmpReachable() e: " + e);
            }
        } catch (SnmpException e) {
            if (ExceptionUtilities.isCausedBy(e, java.net.NoRouteToHostException.class)) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Agent: " + getIpAddr() + ", NoRouteToHost bei snmpReachable() e: " + e);
                }
            } else {
                LOGGER.severe("Agent: " + getIpAddr() + "" + e);
            }
        }
        return ret;
    }

    public int snmpV1Access() {
        return snmpAccess("1");
    }

    public int snmpV3Access() {
        return snmpAccess("3");
    }

    /**
     * Returns -1 when the device does not answer, 0 when the read check returns a value, and 1
     * when writing the value back also succeeds. It uses a cloned configuration with the shared
     * timeout and two retries.
     */
    private int snmpAccess(String snmpVersion) {
        int ret = -1;
        SnmpConfigurationEntry snmpConfig = (SnmpConfigurationEntry) getSnmpConfig().clone();

        if (snmpConfig.getVersion().equals("3") && snmpVersion.equals("1") && snmpConfig.getGetCommunity().isEmpty()) {
            return -1; // no v1 in v3-only mode
        }

        snmpConfig.setVersion(snmpVersion);
        snmpConfig.setTimeOut(MAX_SNMP_RESPONSE_TIME);
        snmpConfig.setRetries(2);
        Agent tmpAgent = new Agent(mib);
        tmpAgent.setIpAddr(ipAddr, snmpPort);
        tmpAgent.setSnmpConfig(snmpConfig);
        // The namespace array is copied, so placeholder names such as "$NameSpace1::x" in the
        // check variables resolve in the temporary agent as they would here.
        tmpAgent.snmpNameSpaceArray = snmpNameSpaceArray;

        try {
            // read access check
            MibVariable snmpVal = tmpAgent.getSnmpVal(snmpAccessCheckVariable);

            if ((snmpVal != null) && (snmpVal.getValue().length() != 0)) {
                ret = 0;
                // write access check: write back the value just read
                snmpVal = tmpAgent.getSnmpVal(snmpWriteAccessCheckVariable);
                // The write check writes back the value just read, so a successful probe leaves
                // the device's value unchanged.
                if ((snmpVal != null) && tmpAgent.setSnmpVal(snmpWriteAccessCheckVariable, snmpVal.getValue())) {
                    ret = 1;
                }
            }
        } catch (TimeoutPduException e) {
            LOGGER.log(Level.FINE, "Agent: {0}, TIMEOUT bei snmpAccess() e: {1}, snmpVersion{2}", new Object[]{getIpAddr(), e, snmpVersion});
        } catch (SnmpException e) {
            LOGGER.log(Level.FINE, "", new Object[]{getIpAddr(), e});
        }
        return ret;
    }

    /**
     * Any exception while creating the user or changing the access entry gives false; no exception
     * reaches the caller.
     */
    public boolean changeSnmpV3Access(
            String oldUser,
            String oldAuthPw,
            String oldPrivPw,
            String user,
            String auth,
            String authPw,
            String priv,
            String privPw) {
        try {
            UserManagementV3 um = new UserManagementV3();
            um.setAgent(this);
            um.addNewUser(new OctetString(user), new OctetString(authPw), new OctetString(privPw),
                    oldUser, oldAuthPw, oldPrivPw,
                    auth.equals(""),
                    priv.equals("DES"));

            if (oldUser.equals(user)) {
                System.err.println("Modify User: " + oldUser + ": todo!!!");
            } else {
                um.addEntryToVACM(new OctetString(user), oldUser);
                System.err.println("Remove User: " + oldUser + ": todo!!!");
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Tries ping first and falls back to an SNMP probe with the configured version only when ping
     * fails.
     */
    public boolean isAlive() {
        if (ping()) {
            return true;
        }

        String snmpVersion = getSnmpConfig().getVersion();
        return snmpReachable(snmpVersion);
    }

    /**
     * Always updates the model property first. The Poller and listeners are told only when the
     * stored flag differs from the new value, so repeated reports of the same state fire nothing.
     */
    public void setSnmpReachability(ModelContainer modelDevice, String protocol, boolean reachable) {
        setProtocolReachability(modelDevice, protocol, reachable);
        if (protocol.equals("") && (wasReachableSnmpV1 != reachable)) {
            wasReachableSnmpV1 = reachable;
            Poller.getPoller().reachabilityChanged(this, reachable);
            fireReachabilityChanged(protocol, reachable);
        }
        if (protocol.equals("") && (wasReachableSnmpV3 != reachable)) {
            wasReachableSnmpV3 = reachable;
            Poller.getPoller().reachabilityChanged(this, reachable);
            fireReachabilityChanged(protocol, reachable);
        }
    }

    /**
     * Each listener is called on a copy of the list made under the lock, so listeners may add or
     * remove themselves; an exception from one is printed and the rest still run.
     */
    public void fireReachabilityChanged(String protocol, boolean reachable) {
        List<ReachabilityListener> listeners;
        synchronized(reachabilityListeners) {
            listeners = new ArrayList<>(reachabilityListeners);
        }

        // listeners are notified outside the lock
        for (ReachabilityListener l : listeners) {
            try {
                l.reachabilityChanged(this, protocol, reachable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean wasReachableSnmp() {
        String protocol = getConfiguredSnmpVersion();
        if (protocol.equals("")) {
            return wasReachableSnmpV1;
        } else if (protocol.equals("")) {
            return wasReachableSnmpV3;
        } else {
            return false;
        }
    }

    /**
     * Stores "Yes" or an empty string in the device's protocol property and does nothing when the
     * device has no such property.
     */
    public void setProtocolReachability(ModelContainer modelDevice, String protocol, boolean reachable) {
        ModelContainer reachability = ModelContainer.getProtocolProperty(modelDevice, protocol);
        if (reachability != null) {
            if (reachable) {
                reachability.setUserValue("Yes", false);
            } else {
                reachability.setUserValue("", false);
            }
        }
    }

    /**
     * True only when the stored value is exactly "Yes"; a missing property counts as unreachable.
     */
    private boolean getProtocolReachability(ModelContainer modelDevice, String protocol) {
        ModelContainer reachability = ModelContainer.getProtocolProperty(modelDevice, protocol);
        if (reachability == null) {
            return false;
        } else {
            String v = reachability.getValue();
            return v.equals("Yes");
        }
    }

    /**
     * returns true, if ping was successful
     */
    public boolean ping() {
        return pingAgent.ping();
    }

    public PingAgent.PingResult doPing() {
        return pingAgent.doPing();
    }

    private PingAgent.PingResult pingInternal(InetAddress host, int timeout, int tries) throws SocketException {
        return null;
    }

    private boolean pingViaExternalPingexe(InetAddress host, int timeout) throws InterruptedException, IOException {
        return false;
    }

    private boolean pingViaIsReachable(InetAddress host, int timeout) throws IOException {
        return false;
    }

    /**
     * ID of this Agent object, based on its hash code.
     */
    public long getAgentId() {
        // The hash code is widened to long; hash codes are not guaranteed unique, so two agents
        // can share an ID.
        return this.hashCode();
    }

    /**
     * See if a device on the net answers a HiDiscovery request.
     */
    public boolean hiDiscoverySignal() {
        return hiDiscoveryAgent.hiDiscoverySignal();
    }

    /**
     * Get the product name of the device identified by MAC address.
     */
    public String hiDiscoveryGetProductName() {
        return hiDiscoveryAgent.hiDiscoveryGetProductName();
    }

    /**
     * Get the vendor name of the device identified by MAC address.
     */
    public String hiDiscoveryGetVendorName() {
        return hiDiscoveryAgent.hiDiscoveryGetVendorName();
    }

    /**
     * Get the station name of the device identified by MAC address.
     */
    public String hiDiscoveryGetStationName() {
        return hiDiscoveryAgent.hiDiscoveryGetStationName();
    }

    /**
     * Get the MAC address of the device identified by station name.
     */
    public String hiDiscoveryGetMacAddr(int timeout) {
        return hiDiscoveryAgent.hiDiscoveryGetMacAddr(timeout);
    }

    /**
     * Get the ip param of the device identified by MAC address.
     */
    public String[] hiDiscoveryGetIpParams() {
        return hiDiscoveryAgent.hiDiscoveryGetIpParams();
    }

    /**
     * Check whether the device identified by MAC address is writable.
     */
    public int hiDiscoveryIsWritable() {
        return hiDiscoveryAgent.hiDiscoveryIsWritable();
    }

    /**
     * Get all ip and station name parameters of the device identified by MAC
     * address.
     */
    public String[] hiDiscoveryGetAllParams() {
        return hiDiscoveryAgent.hiDiscoveryGetAllParams();
    }

    /**
     * Set the station name of the device identified by MAC address.
     */
    public boolean hiDiscoverySetStationName(String stationName) {
        return hiDiscoveryAgent.hiDiscoverySetStationName(stationName);
    }

    /**
     * Setting the MAC address is not supported; always returns false.
     */
    public boolean hiDiscoverySetMacAddr(String macAddr) {
        return false;
    }

    /**
     * Set the IP params of the device identified by MAC address.
     */
    public boolean hiDiscoverySetIpParams(String ipAddr, String netMask, String gatewayIpAddr) {
        return hiDiscoveryAgent.hiDiscoverySetIpParams(ipAddr, netMask, gatewayIpAddr);
    }

    /**
     * Set all IP params of the device identified by MAC address.
     */
    public boolean hiDiscoverySetAllParams(String ipAddr, String netMask, String gatewayIpAddr, String stationName) {
        return hiDiscoveryAgent.hiDiscoverySetAllParams(ipAddr, netMask, gatewayIpAddr, stationName);
    }

    // Ethernet/IP
    public boolean ethernetIpReachable() {
        return ethernetIpAgent.ethernetIpReachable();
    }

    public int ethernetIpAccess() {
        return ethernetIpAgent.ethernetIpAccess();
    }

    public EthernetIpData ethernetIpGetAllParams() {
        return ethernetIpAgent.ethernetIpGetAllParams();
    }

    /**
     * calculates the absolute system time from system uptime on device in ticks
     *
     * @param systemUptime is the system uptime on device
     * @return string display of calculated system time
     */
    public String calcSystemTime(long systemUptime) {
        // SNMP TimeTicks count hundredths of a second, so they are multiplied by 10 to get
        // milliseconds; an uptime of 6000 ticks gives the current time minus 60000 ms.
        long time = System.currentTimeMillis() - 10 * systemUptime;
        return "__TIME__(" + time + ")";
    }


    /**
     * Get the SNMP trap destinations of the device through the PSM action
     * handler.
     */
    public String getTrapReceiverList(Device device) {
        // Asks the PSM action handler whether this device has trap destinations and returns its
        // list, or an empty string when the action fails or returns nothing.
        ActionParamsTrapDestMgmt paramsMgmt = new ActionParamsTrapDestMgmt(ActionProtocolMgmt.SNMP);
        paramsMgmt.setCommand(ActionParamsTrapDestMgmt.Command.IsTrapDest);
        paramsMgmt.setIpAddress(device.getIpAddr());
        ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), paramsMgmt);
        if ((retVals != null) && retVals.isSuccess()) {
            // Cast through Object because the declared return type is the base class; a successful
            // IsTrapDest action is expected to return ActionRetValsTrapDestMgmt.
            return ((ActionRetValsTrapDestMgmt) (Object) retVals).getTrapDestList();
        } else {
            return "";
        }
    }


    /**
     * marks that a trap was received for this agent.
     */
    public void processTrap(Trap trap) {
        if (trap != null) {
            trapReceived = true;
        }
    }

    public static CaptureDevice getDevice() {
        return HiDiscoveryV1Agent.getDevice();
    }


    /**
     * SNMP_GUESS_DELAY holds packets per second, turned into milliseconds between packets; 20
     * gives 1000 / 20 = 50 ms, and 0, a non-number or a missing property gives no delay.
     */
    public static long getSendDelay() {
        long sendDelay = 0L;

        try {
            long pkts = Long.parseLong(SNMP_GUESS_DELAY.getValue());
            if (pkts != 0) {
                sendDelay = 1000L / pkts;
                LOGGER.log(Level.FINER, "Using a send delay of {0}ms", sendDelay);
            }
        } catch (Exception e) {
            //no delay ...
        }
        return sendDelay;
    }


    /**
     * Returns the mib variable name including the namespace:<br>
     * {namespace}::{variablename}<br>
     * Placeholders $NameSpace1, $NameSpace2, ... are replaced by the
     * configured namespaces.
     */
    public String getMibNameWithNameSpace(String mibVarName) {
        return getMibNameResolveResultWithNameSpace(mibVarName).resolveResult;
    }

    /**
     * Tries this agent's Mib, then the global one. When neither resolves the name, the original
     * name is returned paired with the global Mib, so later lookups fail there instead of here.
     */
    private MibResolveResult<String> getMibNameResolveResultWithNameSpace(String mibVarName) {
        MibResolveResult<String> res = checkMibNameGetFullQualified(mibVarName);
        if (res == null) {
            LOGGER.log(Level.SEVERE, "Mib Variable not found: {0}, Agent: {1}", new Object[]{mibVarName, getIpAddr()});
            return new MibResolveResult<>(mibVarName, Mib.getMib());
        }
        return res;
    }

    private MibResolveResult<String> checkMibNameGetFullQualified(String mibVarName) {
        MibResolveResult<String> res = checkMibNameResolveResultGetFullQualified(mibVarName, this.mib);
        if (res == null) {
            res = checkMibNameResolveResultGetFullQualified(mibVarName, Mib.getMib());
        }
        return res;
    }

    private MibResolveResult<String> checkMibNameResolveResultGetFullQualified(String mibVarName, Mib useMib) {
        String fullVarName = checkMibNameGetFullQualified(mibVarName, useMib);
        return fullVarName != null ? new MibResolveResult<>(fullVarName, useMib) : null;
    }

    /**
     * Turns a name into a resolvable MIB name, or null. Without namespaces it returns the
     * attribute's fully qualified name. With namespaces, "$NameSpaceN::x" becomes the N-th
     * configured namespace plus "::x", other "ns::x" names stay as given, and plain names are
     * tried bare and then with each namespace in order.
     */
    private String checkMibNameGetFullQualified(String mibVarName, Mib useMib) {

        if (snmpNameSpaceArray == null) {
            MibAttribute attr = useMib.getAttribute(mibVarName);
            return attr != null ? attr.getFullyQualifiedName() : null;
        }

        final String SEP = "::";
        if (mibVarName.contains(SEP)) {
            // mib variable name with {namespace}::{variablename} format
            String[] mN = mibVarName.split(SEP);
            String token = mN[0];
            if (token.indexOf("$NameSpace") == 0) {
                // mib variable name with $NameSpace{number}::{variablename} format
                // - replace $NameSpace{number}
                // - take namespace{number} entry from table
                token = token.replaceFirst("\\$NameSpace", "");
                try {
                    // Placeholders count from 1, so "$NameSpace2::x" with namespaces ["A","B"]
                    // gives "B::x"; a non-number or an index out of range is logged and gives
                    // null.
                    int nameSpaceNumber = Integer.parseInt(token) - 1;
                    return snmpNameSpaceArray[nameSpaceNumber] + SEP + mN[1];
                } catch (Exception exc) {
                    LOGGER.log(Level.SEVERE, "Error parsing mib variable ''{0}'': {1}", new Object[]{mibVarName, exc.toString()});
                    exc.printStackTrace();
                    return null;
                }
            } else {
                // mib variable name without device specific namespace
                return mibVarName;
            }
        } else {
            // no devicespecific mib variable name with namespace
            if (useMib.getAttribute(mibVarName) != null) {
                // mib variable name without namespace
                return mibVarName;
            } else {
                // then try each configured namespace
                for (int i = 0; i < snmpNameSpaceArray.length; i++) {
                    String mibNameWithNameSpace = snmpNameSpaceArray[i] + SEP + mibVarName;
                    if (useMib.getAttribute(mibNameWithNameSpace) != null) {
                        return mibNameWithNameSpace;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Pairs a resolution result with the Mib that produced it, so later object-type lookups use
     * the same Mib.
     */
    private class MibResolveResult<R> {

        final R resolveResult;
        final Mib mibUsed;

        public MibResolveResult(R resolveResult, Mib mibUsed) {
            this.resolveResult = resolveResult;
            this.mibUsed = mibUsed;
        }
    }

    /**
     * Resolves each name on its own; unresolved names pass through unchanged, as
     * getMibNameResolveResultWithNameSpace does.
     */
    private String[] getMibNameWithNameSpace(String[] mibNameArray) {
        String[] ret = new String[mibNameArray.length];
        for (int i = 0; i < mibNameArray.length; i++) {
            ret[i] = getMibNameWithNameSpace(mibNameArray[i]);
        }
        return ret;
    }

    /**
     * Returns the local host's current time, not the device's, in Date.toString format.
     */
    public String getSystemTime() {
        Date d = new Date();
        return d.toString();
    }

    // ModbusTcp
    public boolean modbusTcpReachable() {
        return modbusTcpAgent.modbusTcpReachable();
    }

    public boolean modbusTcpReachable(int mbDestinationId) {
        return modbusTcpAgent.modbusTcpReachable(mbDestinationId);
    }

    public String[] modbusTcpReadDeviceIdentity(boolean requestBasic) {
        return modbusTcpAgent.modbusTcpReadDeviceIdentity(requestBasic);
    }

    public String[] modbusTcpReadDeviceIdentity(boolean requestBasic, int mbDestinationId) {
        return modbusTcpAgent.modbusTcpReadDeviceIdentity(requestBasic, mbDestinationId);
    }

    static class MultiConnectionFactory {

        /**
         * Each call returns a new connection, so every Agent, including the temporary probe
         * agents, has its own.
         */
        static SNMPSyncConnection createMultiConnection() {
            return new MultiConnection();
        }
    }

    public static Converter<?> getSyntaxConverter(ObjectType objType) {
        Syntax syntax = objType.getSyntax();
        if (objType.getFullyQualifiedName2().getName().equals("")) {
            return (Converter) Converter.ASCII_CONVERTER;
        }
        return EditorUtilities.getSyntaxConverter(syntax);
    }

    /**
     * These accessors read and replace static properties of PingAgent, so a change affects the
     * ping helpers of all agents.
     */
    public static ApplicationProperty geMaxPingTimeoutSec() {
        return PingAgent.MAX_PING_TIMEOUT_SEC;
    }

    public static void setMaxPingTimeOutSec(ApplicationProperty timeout) {
        PingAgent.MAX_PING_TIMEOUT_SEC = timeout;
    }

    public static ApplicationProperty getMaxPingResponseMilliSec() {
        return PingAgent.MAX_PING_RESPONSE_MILLISEC;
    }

    public static void setMaxPingResponseMilliSec(ApplicationProperty responseTime) {
        PingAgent.MAX_PING_RESPONSE_MILLISEC = responseTime;
    }

    public static int getMaxPingDefaultTimeoutSec() {
        return PingAgent.MAX_PING_DEFAULT_TIMEOUT_SEC;
    }

    public static int getMaxPingDefaultResponseMilliSec() {
        return PingAgent.MAX_PING_DEFAULT_RESPONSE_MILLISEC;
    }

    /**
     * Downloads the device configuration over HTTP or HTTPS and returns three byte arrays: the
     * data, the file extension and an error reason code. On failure the first two are empty, and
     * the reason is one of the constants above or empty.
     */
    public byte[][] httpOperation(Device device,
                                  ConfigObjectManager configObjectManager,
                                  HttpOperationMgmt httpOperation) {
        URL buildDownloadConfigurationURL = null;
        String configFileExtension = "";
        String errorReason = "";
        HttpCommand httpCommand = null;

        // Only Download is handled; every other operation type falls through to the empty result
        // at the end.
        switch (httpOperation.getType()) {
            case Download:
                GuiContainerImpl gc = device.getDeviceGuiContainer();
                if (gc == null) {
                    // A missing GUI container counts as an error only in the NORMAL state; during
                    // initialization the method returns with an empty reason.
                    if (device.getInitializingState() == Device.InitState.NORMAL) {
                        LOGGER.log(Level.SEVERE, "Invalid internal reference for device {0};"
                                + "(most probably during device refreshing). "
                                + "If this occurs again for same device, application database must be repaired.", device.getIpAddr());
                        errorReason = INVALID_DEVICE_REF;
                    }
                    break;
                }
                ConfigObject configObject = configObjectManager.getConfigObject(gc);
                try {
                    //check for Eagle and copy config to Flash
                    if (device.getPsm().getModuleIdentifier().contains("eagle20")) {
                        setSnmpVal("", "2");
                        setSnmpVal("hmSec2FMActionItemType.0", "1");
                        setSnmpVal("hmSec2FMActionSourceType.0", "3");
                        setSnmpVal("hmSec2FMActionDestinationType.0", "1");
                        setSnmpVal("hmSec2FMActionDestinationData.0", ConfigObjectManager.getConfigIpAddr(device.getIpAddr()));
                        setSnmpVal("hmSec2FMActionActivate.0", "2");
                        getSnmpVal("hmSec2FMActionActivateResult.0");
                        // Re-reads the action status while it is 2, up to 1501 times, with no
                        // pause between reads.
                        for (int i = 0; (getSnmpVal("hmSec2FMActionStatus.0").getIntValue() == 2) && (i <= 1500); i++) {
                            //2=running
                        }
                        getSnmpVal("hmSec2FMActionResult.0");
                        // A port of 0 means the device reports none, and the HTTPS standard port
                        // is used instead.
                        int httpsPort = getSnmpVal("hmSec2WebHttpsPortNumber", "0").getIntValue();

                        if (httpsPort == 0) {
                            httpsPort = HTTPConstants.Protocol.HTTPS.getStandardPort();
                        }
                        httpCommand = new HttpCommand(true, "$ConfigFile", true, true, "", httpsPort + "", "", HttpCommandImplementation.ProductFamilyType.Eagle, HttpCommandImplementation.FileType.Config, "");
                        configFileExtension = ".cfg";
                        buildDownloadConfigurationURL = URLBuilder.buildDownloadEagleConfigurationURL(
                                this,
                                httpsPort,
                                ConfigObjectManager.getConfigIpAddr(device.getIpAddr()) + configFileExtension,
                                "");

                    } else if (device.getPsm().getModuleIdentifier().contains("platform4")) {
                        int httpsPort = getSnmpVal("hmSysHttpsPortNumber", "0").getIntValue();

                        if (httpsPort == 0) {
                            httpsPort = HTTPConstants.Protocol.HTTPS.getStandardPort();
                        }
                        //Check whether https is enabled or not.
                        boolean secure = HTTPSUtilities.supportsHttps(this.getInetAddress(), httpsPort);

                        int httpPort = HTTPConstants.Protocol.HTTP.getStandardPort();

                        configFileExtension = "";
                        // A missing agent version is signalled with a RuntimeException whose
                        // message the catch below matches to choose SNMP_AUTH_FAILED.
                        String agentVersion = getSnmpVal("", "0").getDisplayValue();

                        if (agentVersion.isEmpty()) {
                            throw new RuntimeException("Cannot retrieve agent version through SNMP");
                        }
                        HmFirmwareVersionParser versionParser = new HmFirmwareVersionParser();
                        versionParser.parse(agentVersion);
                        String version = versionParser.getVersion();
                        if (version.startsWith("")
                                || version.startsWith("")) {
                            configFileExtension = ".cfg";
                        }

                        // The file name comes from replacing variables in "$CONFIG_TYPE" with the
                        // config object's properties, plus the extension chosen above.
                        httpCommand = new HttpCommand(true, "$ConfigFile",
                                secure, false, httpPort + "", httpsPort + "", replaceVariables("$CONFIG_TYPE", (HashMap) configObject.objProperties) + configFileExtension, HttpCommandImplementation.ProductFamilyType.Platform4, HttpCommandImplementation.FileType.Config, "");

                        buildDownloadConfigurationURL = URLBuilder.buildDownloadPlatform4ConfigURL(
                                HTTPSUtilities.getHttpsOrHttpProtocol(secure),
                                replaceVariables("$CONFIG_TYPE", (HashMap) configObject.objProperties) + configFileExtension,
                                this,
                                (secure ? httpsPort : httpPort));
                    } else if (device.getPsm().getModuleIdentifier().contains("platform5")) {

                        // Both ports are read from the device, and each falls back to its
                        // protocol's standard port when it reads 0.
                        int httpsPort = getSnmpVal("hm2WebHttpsPortNumber", "0").getIntValue();
                        int httpPort = getSnmpVal("hm2WebHttpPortNumber", "0").getIntValue();
                        if (httpsPort == 0) {
                            httpsPort = HTTPConstants.Protocol.HTTPS.getStandardPort();
                        }
                        if (httpPort == 0) {
                            httpPort = HTTPConstants.Protocol.HTTP.getStandardPort();
                        }
                        boolean secure = HTTPSUtilities.supportsHttps(this.getInetAddress(), httpsPort);

                        configFileExtension = ".xml";
                        httpCommand = new HttpCommand(true, "$ConfigFile",
                                secure, false, httpPort + "", httpsPort + "", configObject.objProperties.get("") + configFileExtension, HttpCommandImplementation.ProductFamilyType.Platform5, HttpCommandImplementation.FileType.Config, "");
                        buildDownloadConfigurationURL = Platform5URLBuilder.buildPlatform5DownloadURL(
                                HTTPSUtilities.getHttpsOrHttpProtocol(secure),
                                this.getIpAddr(),
                                (secure ? httpsPort : httpPort),
                                Platform5URLBuilder.FileType.CONFIG,
                                Platform5URLBuilder.Location.RUNNING_CONFIG,
                                null);
                    } else if (device.getPsm().getModuleIdentifier().contains("")
                            || device.getPsm().getModuleIdentifier().contains("batwlc")) {
                        int httpPort = getSnmpVal("hmSetupHttpPort", "0").getIntValue();
                        if (httpPort == 0) {
                            httpPort = HTTPConstants.Protocol.HTTP.getStandardPort();
                        }
                        // The web login comes from the SNMP configuration, which must be a
                        // DeviceCredentialsEntry here or the cast throws a ClassCastException.
                        String webUserName = ((DeviceCredentialsEntry) this.getSnmpConfig()).getWebUserName();
                        String webPassword = ((DeviceCredentialsEntry) this.getSnmpConfig()).getWebPassword();

                        configFileExtension = "";
                        httpCommand = new HttpCommand(true, "$ConfigFile",
                                false, true, httpPort + "", httpPort + "", replaceVariables("$CONFIG_TYPE", (HashMap) configObject.objProperties) + configFileExtension, HttpCommandImplementation.ProductFamilyType.Bat54Rail, HttpCommandImplementation.FileType.Config, "");

                        // The login query template first gets its variables from the config
                        // object's properties and is then completed with the web user name and
                        // password.
                        buildDownloadConfigurationURL = Bat54RailURLBuilder.buildDownloadConfigurationURL(
                                "http",
                                this.getIpAddr(),
                                httpPort,
                                Bat54RailURLBuilder.resolveTokens(
                                replaceVariables("loginname=$LoginName&passwort=$Password", (HashMap) configObject.objProperties),
                                webUserName,
                                webPassword));

                    }

                    // When no product branch matched, the URL and command stay null and the method
                    // ends with the empty result and empty reason.
                    if (httpCommand != null && buildDownloadConfigurationURL != null) {
                        byte[] byteArray = httpCommand.getDataAsByteArray(buildDownloadConfigurationURL, this).toByteArray();
                        // Empty download data counts as a failure and returns
                        // HTTP_DOWNLOAD_EMPTY_OUTPUT.
                        if (byteArray.length > 0) {
                            return new byte[][]{byteArray, configFileExtension.getBytes(), errorReason.getBytes()};
                        }

                        LOGGER.log(Level.SEVERE, "Empty output provided by HTTP download from {0} ", device.getIpAddr());
                        errorReason = HTTP_DOWNLOAD_EMPTY_OUTPUT;
                        return new byte[][]{new byte[0], new byte[0], errorReason.getBytes()};
                    }
                } catch (SnmpException | IOException | TimeoutException | ActionException | RuntimeException ex) {
                    LOGGER.log(Level.SEVERE, String.format("Device Configuration Download : %s : %s", ex.getClass().getName(), ex.getMessage() == null ? "No message" : ex.getMessage()));
                    // The general reason is set first; the checks below run in order, and a later
                    // match overwrites an earlier one.
                    errorReason = CONFIG_DOWNLOAD_ERROR;
                    if (ex instanceof TimeoutPduException) {
                        LOGGER.log(Level.SEVERE, String.format("", "Timeout during preliminary snmp operation", "Either device is not reachable, snmp is disabled on device, or invalid snmp credentials"));
                        errorReason = SNMP_TIMEOUT;
                    }
                    if (ex instanceof ConnectException) {
                        LOGGER.log(Level.SEVERE, String.format("", "HTTP Conection cannot be established", "HTTPS/HTTP protocols might be disabled."));
                        errorReason = HTTP_CON_FAILED;
                    }
                    if (ex instanceof ActionException) {
                        LOGGER.log(Level.SEVERE, String.format("", "Download error", "Invalid or not admin WEB credentials used."));
                        errorReason = HTTP_AUTH_FAILED;
                    }
                    if (ex instanceof RuntimeException && "Cannot retrieve agent version through SNMP".equals(ex.getMessage())) {
                        LOGGER.log(Level.SEVERE, String.format("", "Preliminary snmp operation failed", "Either snmp is disabled on device, or invalid snmp credentials"));
                        errorReason = SNMP_AUTH_FAILED;
                    }

                }
                break;
        }

        // Reached when nothing was downloaded without an exception, and after a caught exception;
        // the reason is empty unless one of the branches above set it.
        return new byte[][]{new byte[0], new byte[0], errorReason.getBytes()};
    }

    /**
     * Public entry point that replaces variables until the string no longer changes.
     */
    public static String replaceVariables(String str, HashMap map) {
        return replaceVariables(str, map, true);
    }

    /**
     * Replaces every map key found in the text with its value, for example "$CONFIG_TYPE" with
     * {"$CONFIG_TYPE":"running"} gives "running". With replaceAll false it stops after the first
     * key that changed the text. Keys are applied in map iteration order.
     */
    private static String replaceVariables(String str, HashMap map, boolean replaceAll) {
        String ret = str;
        // The condition tests the unchanged input, so a string without "$" comes back as it is,
        // and otherwise the loop ends when a full pass changes nothing.
        while (str.contains("$")) {
            String oldValue = ret;
            for (String key : (Set<String>) map.keySet()) {
                ret = ret.replace(key, (String) map.get(key));
                if (!replaceAll && !oldValue.equals(ret)) {
                    return ret;
                }
            }
            if (ret.equals(oldValue)) {
                break;
            }
        }
        return ret;
    }

    /**
     * Pings the device once through the shared pool (timeout 1000, 3 tries) and returns the local
     * interface address that the ping result reports.
     */
    public String getAssociatedStationInterface() throws SocketException {
        AsyncPingResult pingResult = SyncPingPool.instance().ping(this.getInetAddress(), 1000, 3);
        return pingResult.getInterfaceIpAddress().getHostAddress();
    }

}
