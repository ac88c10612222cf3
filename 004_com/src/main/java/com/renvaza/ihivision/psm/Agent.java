/*
 * Represents one managed device and extends the SNMP table agent with name-resolving get and set
 * helpers, reachability and access probes, MAU interface lookups and a configuration download over
 * HTTP. Ping, HiDiscovery, EthernetIp and Modbus TCP work is handed to sub-agents that setIpAddr
 * and setMacAddr keep pointed at the device. Before a request, MIB names pass through a namespace
 * resolver that tries the agent's own Mib and then the global one, and the Mib that matched
 * travels with the result so display conversion uses the same definitions. Reads come in three
 * kinds: Uncaught methods pass exceptions on, plain methods map selected SNMP errors to
 * TimeoutPduException and return empty variables for the rest, and Ignore methods swallow SNMP
 * errors. Reachability and access probes run on temporary Agent objects built on a clone of this
 * agent's configuration, so the probe settings are changed only on the clone.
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
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ReachabilityListener;
import com.renvaza.ihivision.multiconfig.ConfigVariableBuilder;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.utils.ScriptStarter;
import com.renvaza.ihivision.utils.versionhandling.HmFirmwareVersionParser;
import com.renvaza.multiconfig.model.configdescription.HttpCommandImplementation;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.http.HTTPConstants;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.icmp.AsyncPingPool;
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
   * Timeout handed to setTimeOut on the probe configuration built by snmpAccess, in whatever unit
   * that setter uses. It is a mutable static, so a change affects every later access probe of
   * every Agent in the process, not just this one.
   */
  public static int MAX_SNMP_RESPONSE_TIME = 3;
  /**
   * Port used when setIpAddr is given none or 0; getIpAddrWithSnmpPort leaves the ":port" suffix
   * off only when the port equals this value, so a device on 161 is identified by its bare IP.
   */
  public static final int DEFAULT_SNMP_PORT = 161;

  private static final Logger LOGGER = LogHelper.getMyLogger(Agent.class);

  /**
   * IP and MAC start empty and are passed to the sub-agents in that state by the constructor;
   * setIpAddr and setMacAddr have to be called afterwards to point this agent and its sub-agents
   * at a real device.
   */
  private String ipAddr = "";
  /**
   * Public and directly writable, but only setMacAddr also updates the HiDiscovery sub-agent, so
   * writing the field directly leaves that sub-agent on the old MAC.
   */
  public String macAddr = "";

  private int snmpPort = DEFAULT_SNMP_PORT;
  /**
   * Set to true by processTrap when a trap object arrives and reset to false by
   * checkIsTrapDestination right before its test request.
   */
  private boolean trapReceived = false;
  /**
   * Last SNMP reachability reported through setSnmpReachability, one flag per version branch. Both
   * start true, so the first report that a device is unreachable counts as a change and fires
   * events, while a first report that it is reachable does not.
   */
  private boolean wasReachableSnmpV1 = true;
  private boolean wasReachableSnmpV3 = true;
  private boolean objectIsNew = true;

  /**
   * Namespace prefixes split from the comma separated list given to setSnmpNameSpaces. A null
   * array switches namespace handling off, and names are then looked up exactly as given; see
   * checkMibNameGetFullQualified for how the prefixes are applied.
   */
  private String[] snmpNameSpaceArray = null;
  private boolean executingScript;

  /**
   * Variable read by snmpReachable and snmpAccess to decide whether a read works at all. It has to
   * be set before those probes run, because getSnmpVal splits the name with indexOf and a null
   * name ends in a NullPointerException that the probes do not catch.
   */
  private String snmpAccessCheckVariable;
  /**
   * Variable that snmpAccess reads and then writes back with the same value to find out whether
   * write access is granted.
   */
  private String snmpWriteAccessCheckVariable;

  /**
   * Process-wide collectors that the static block registers with the SNMP connection layer and the
   * ping pool; getProtocolStatisticsValue finds this agent's entries in them by its address.
   */
  public static final SnmpStatistics SNMP_STATISTICS = new SnmpStatistics();
  public static final IcmpStatistics ICMP_STATISTICS = new IcmpStatistics();

  /**
   * Guarded by synchronizing on the list itself; fireReachabilityChanged takes a copy under that
   * lock and calls the listeners outside it.
   */
  private final List<ReachabilityListener> reachabilityListeners = new ArrayList<ReachabilityListener>();

  /**
   * Requests-per-second setting read by getSendDelay; it stays null until assigned from outside,
   * and getSendDelay then yields a delay of 0.
   */
  public static ApplicationProperty SNMP_GUESS_DELAY;

  /**
   * Definitions that names are resolved against first; Mib.getMib() is the fallback used by the
   * resolver methods when this one does not know a name.
   */
  private final Mib mib;

  static {
    // Runs once when the class is loaded, so the collectors are in place for SNMP connections and
    // pings even before the first Agent is constructed.
    NetSyncConnection.setControl(SNMP_STATISTICS);
    AsyncPingPool.setStatisticsCollector(ICMP_STATISTICS);
  }

  // ********************************************************************
  public Agent(Mib mib) {
    // The connection comes from MultiConnectionFactory. The null check on mib follows this call
    // and the field assignment, so a null Mib is rejected only after the superclass has already
    // been constructed.
    super(MultiConnectionFactory.createMultiConnection());

    this.mib = mib;
    if (mib == null) {
      throw new IllegalArgumentException("Mib must not be null.");
    }

    // Instance field initializers, including the "= null" on the sub-agent fields declared further
    // down, run before this body, so these assignments are the ones that remain. The sub-agents
    // start with the still empty IP and MAC.
    hiDiscoveryAgent = new HiDiscoveryAgent(macAddr);
    pingAgent = new PingAgent(ipAddr, macAddr);
    // Gives the ping sub-agent a reference back to this agent.
    pingAgent.setAgent(this);
    ethernetIpAgent = new EthernetIpAgent(ipAddr);
    modbusTcpAgent = new ModbusAgent(ipAddr);

  }

  public Mib getMib() {
    return mib;
  }

  public void addReachabilityListener(final ReachabilityListener rl) {
    synchronized (reachabilityListeners) {
      // A listener already in the list, by equals, is not added a second time, so it is notified
      // once per change.
      if (!reachabilityListeners.contains(rl)) {
        reachabilityListeners.add(rl);
      }
    }
  }

  public void removeReachabilityListener(final ReachabilityListener rl) {
    synchronized (reachabilityListeners) {

      reachabilityListeners.remove(rl);

    }
  }

  /**
   * Synchronized on the agent, so requests that go through this method for one device are sent one
   * at a time; the superclass does the sending, timeouts and retries.
   */
  @Override
  public synchronized Message performRequest(final Message message, Integer timeout, Integer retries)
                                                                                                    throws SnmpException,
                                                                                                    InterruptedException {

    // all requests synchronized
    return super.performRequest(message, timeout, retries);
  }

  public void setSnmpAccessCheckVariable(final String snmpAccessCheckVariable) {

    this.snmpAccessCheckVariable = snmpAccessCheckVariable;
  }

  public void setSnmpWriteAccessCheckVariable(final String snmpWriteAccessCheckVariable) {

    this.snmpWriteAccessCheckVariable = snmpWriteAccessCheckVariable;
  }

  public String getSnmpWriteAccessCheckVariable() {

    return snmpWriteAccessCheckVariable;
  }

  public boolean isExecutingScript() {
    return executingScript;
  }

  public String getProtocolStatisticsValue(final String protocol, final String property) {
    // The property name is parsed before the try block, so an unknown name throws
    // IllegalArgumentException to the caller, while a failed host lookup or a missing statistics
    // entry yields "0".
    final AgentProtocolStatistics.Property protocolStatisticsProperty = AgentProtocolStatistics.Property
                                                                                                       .valueOf(property);
    final String ipAddrStr = getIpAddr();
    double value = 0;
    try {
      final InetAddress ipAddr = InetAddress.getByName(ipAddrStr);
      // Ping statistics are keyed by InetAddress; the SNMP branches key them by this agent's
      // transport address paired with a version tag, 0 in one branch and 3 in the other.
      if (protocol.equals("Ping")) {
        value = ((AgentProtocolStatistics)ICMP_STATISTICS.getStatistics().getStatistics()
            .get(ipAddr)).getProperty(protocolStatisticsProperty);
      } else if (protocol.equals("")) {
        final SnmpStatistics.SnmpTAddress snmpAddress = new SnmpStatistics.SnmpTAddress(getTransportAddress(), 0);
        value = ((AgentProtocolStatistics)SNMP_STATISTICS.getStatistics().getStatistics()
            .get(snmpAddress)).getProperty(protocolStatisticsProperty);
      } else if (protocol.equals("")) {
        final SnmpStatistics.SnmpTAddress snmpAddress = new SnmpStatistics.SnmpTAddress(getTransportAddress(), 3);
        value = ((AgentProtocolStatistics)SNMP_STATISTICS.getStatistics().getStatistics()
            .get(snmpAddress)).getProperty(protocolStatisticsProperty);
      }
    } catch (final Exception e) {
      return "0";
    }
    // The statistic is truncated, not rounded: 2.7 is returned as "2". A protocol that matches no
    // branch leaves value at 0 and returns "0".
    return String.valueOf((int)value);
  }

  // ********************************************************************
  public void setSnmpNameSpaces(final String snmpNameSpaces, final ModelContainer dmc) {

    // Stores the list both in this agent's resolver and on the device model, so the two stay
    // consistent.
    setSnmpNameSpaces(snmpNameSpaces);
    dmc.getDevice().setSnmpNameSpaces(snmpNameSpaces);
  }

  // ********************************************************************
  public void setSnmpNameSpaces(final String snmpNameSpaces) {

    // Parts are not trimmed: "A, B" gives the prefixes "A" and " B", the second keeping its
    // leading space. A null or empty string switches namespace handling off.
    if (snmpNameSpaces == null || snmpNameSpaces.length() == 0) {
      snmpNameSpaceArray = null;
    } else {
      snmpNameSpaceArray = snmpNameSpaces.split(",");
    }
  }

  public static void setCaptureDevice(final String deviceName) {

    // Static: the capture device is set on HiDiscoveryAgent for all instances at once, not for
    // this agent.
    HiDiscoveryAgent.setCaptureDevice(deviceName);
  }

  // ********************************************************************
  public synchronized boolean checkIsTrapDestination() {

    // Sends one SNMPv1 request with a single retry from a temporary agent built on a clone of the
    // configuration, so this agent's own version, community and retries are changed only on the
    // clone; whether the request times out is ignored.
    final SnmpConfigurationEntry snmpConfigClone = (SnmpConfigurationEntry)getSnmpConfig().clone();

    snmpConfigClone.setVersion("1");
    snmpConfigClone.setGetCommunity("");
    snmpConfigClone.setRetries(1);
    final Agent agent = new Agent(mib);
    agent.setIpAddr(ipAddr, snmpPort);
    agent.setSnmpConfig(snmpConfigClone);

    try {
      trapReceived = false;
      agent.getSnmpVal("");
    } catch (final Exception e) {
      // ist uninteressant ... ob Timeout oder nicht
    }

    // TODO: "trapReceived" pruefen!!!
    return true;
  }

  /**
   * Rebuilds the device's IP/MAC entries from three tables read up front: ifIndex and
   * ifPhysAddress give each interface's MAC, the second table gives IP, mask and interface, and
   * the IP-MIB ipAddressTable is used instead only when the second table has no rows. An
   * SnmpException while reading returns TIMEOUT before the device is touched.
   */
  public ScriptStarter.Success readMacIpAddrList(final Device currentDevice) {

    MibTable mibVarLists1, mibVarLists2, mibVarLists3;

    // for the special device types only interfaces up to this index are used
    int idxOfMgmtPortNr = 3;
    boolean limitToMgmtPorts = false;
    boolean isVoipDevice;

    try {
      // Device identification
      final String deviceIdentification = getSnmpVal("", "0").getValue();
      // On a device identified as VoIP, both IP loops skip interface 503.
      isVoipDevice = deviceIdentification.equals("");
      if (deviceIdentification.equals("") || deviceIdentification.equals("")
          || deviceIdentification.equals("")
          || deviceIdentification.equals("")) {
        limitToMgmtPorts = true;
      }
      mibVarLists1 = getSnmpTable(new String[] {
          "ifIndex", "ifPhysAddress"});
      mibVarLists2 = getSnmpTable(new String[] {
          "", "", "",
          ""});
      mibVarLists3 = getSnmpTable(new String[] {
          "ipAddressAddrType", "ipAddressAddr", "ipAddressIfIndex",
          "ipAddressType", "ipAddressRowStatus"});
    } catch (final SnmpException e) {
      return ScriptStarter.Success.TIMEOUT;
    }

    if (mibVarLists1 == null || mibVarLists2 == null || mibVarLists3 == null) {
      return ScriptStarter.Success.TIMEOUT;
    }

    // The finally releases the lock obtained from writeLock(); the list's monitor is held as well,
    // so code that synchronizes on the list does not see it while entries are being removed and
    // re-added.
    final Lock lock = currentDevice.writeLock();
    try {
      synchronized (currentDevice.getIpMacAddrList()) {

        currentDevice.removeMacIpAddrEntries();

        // Remember current mac address
        final String oldMacAddr = currentDevice.getMacAddr();
        if (mibVarLists1.size() > 0) {
          currentDevice.setMacAddr("");
        }
        // Erst mal die ipMacAddrEntrys über ifTable erstellen
        final HashMap<Integer, String> ifMacAddrTable = new HashMap<Integer, String>();
        // Maps ifIndex to MAC only for interfaces with a non-empty physical address; with
        // limitToMgmtPorts set, interfaces above index 3 are left out of the map.
        for (final MibVariableList mibVarList1 : mibVarLists1.getMibVarLists()) {
          final int ifIndex = mibVarList1.getIntValue(0);
          if (limitToMgmtPorts && ifIndex > idxOfMgmtPortNr) {
            continue;
          }
          final String shortMacAddr = mibVarList1.getValue(1);
          if (!shortMacAddr.isEmpty() && !shortMacAddr.equals(""))
            ifMacAddrTable.put(ifIndex, shortMacAddr);
        }

        // Wenn die erste IP-Tabelle leer ist, werden die Daten aus dem
        // ipAddressTable uebernommen.

        final HashMap<String, String> ipIfIndexTable = new HashMap<String, String>();
        if (mibVarLists2.size() == 0) {
          for (final MibVariableList mibVarList3 : mibVarLists3.getMibVarLists()) {
            // Only IP-MIB rows whose address type, address kind and row status are all 1 are used,
            // which in that MIB's encoding means IPv4, unicast and active; their mask is left
            // empty.
            if (mibVarList3.getIntValue(0) == 1 && mibVarList3.getIntValue(3) == 1
                && mibVarList3.getIntValue(4) == 1) {
              System.err.println(mibVarList3.getValue(0) + ", " + mibVarList3.getDisplayValue(1) + ", "
                + mibVarList3.getValue(2) + ", " + mibVarList3.getValue(3) + ", "
                + mibVarList3.getValue(4));

              final int ifIndex = mibVarList3.getIntValue(2);
              final String ipAddr = mibVarList3.getDisplayValue(1);
              final String ipNetMask = "";

              if (isVoipDevice && ifIndex == 503) {
                continue;
              }
              if (limitToMgmtPorts && ifIndex > idxOfMgmtPortNr) {
                continue;
              }
              ipIfIndexTable.put(ipAddr, ipNetMask);

              // An interface missing from ifMacAddrTable, for example one with an empty physical
              // address, is paired with an empty MAC string.
              String shortMacAddr = "";
              if (ifMacAddrTable.containsKey(ifIndex)) {
                shortMacAddr = ifMacAddrTable.get(ifIndex);
              }
              if (!ipAddr.equals("0.0.0.0") && !ipAddr.equals("")) {
                currentDevice.addIpMacAddrEntry(ipAddr, shortMacAddr, false, ifIndex, ipNetMask,
                  true);
              }
            }
          }
        } else {
          for (final MibVariableList mibVarList2 : mibVarLists2.getMibVarLists()) {

            final int ifIndex = mibVarList2.getIntValue(0);
            final String ipAddr = mibVarList2.getValue(1);
            final String ipNetMask = mibVarList2.getValue(2);

            if (isVoipDevice && ifIndex == 503) {
              continue;
            }
            if (limitToMgmtPorts && ifIndex > idxOfMgmtPortNr) {
              continue;
            }
            ipIfIndexTable.put(ipAddr, ipNetMask);

            String shortMacAddr = "";
            if (ifMacAddrTable.containsKey(ifIndex)) {
              shortMacAddr = ifMacAddrTable.get(ifIndex);
            }
            if (!ipAddr.equals("0.0.0.0") && !ipAddr.equals("")) {
              currentDevice.addIpMacAddrEntry(ipAddr, shortMacAddr, false, ifIndex, ipNetMask, true);
            }
          }
        }

        // Nun noch sicherstellen, dass alle Interfaces, die in der ifTable
        // vorkommen, aber keine IP-Eintraege haben, beruecksichtigt werden.
        for (final MibVariableList mibVarList2 : mibVarLists2.getMibVarLists()) {
          final int ifIndex = mibVarList2.getIntValue(0);
          if (ifMacAddrTable.containsKey(ifIndex)) {
            ifMacAddrTable.remove(ifIndex);
          }
        }
        for (final MibVariableList mibVarList1 : mibVarLists1.getMibVarLists()) {
          final int ifIndex = mibVarList1.getIntValue(0);
          final String shortMacAddr = mibVarList1.getValue(1);
          if (shortMacAddr.isEmpty() || shortMacAddr.equals("")) {
            continue;
          }
          final String ipAddr = "";
          final String ipNetMask = "";
          if (ifMacAddrTable.containsKey(ifIndex)) {
            final String wasHereWeAre = ifMacAddrTable.get(ifIndex);
            if (wasHereWeAre == null) {
              continue;
            }
            currentDevice.addIpMacAddrEntry(ipAddr, shortMacAddr, false, ifIndex, ipNetMask, false);
          }
        }

        // Restores the MAC captured before the rebuild when the entries added left the device MAC
        // null or empty.
        if (mibVarLists1.size() > 0) {
          final String shortMacAddrNew = currentDevice.getMacAddr();
          if (shortMacAddrNew == null || shortMacAddrNew.isEmpty() || shortMacAddrNew.equals("")) {
            // Zurück in den Zustand vor Aufruf dieser Methode
            currentDevice.setMacAddr(oldMacAddr);
          }
        }
        currentDevice.checkRouterIfs();
      }
    } finally {
      lock.unlock();
    }
    return ScriptStarter.Success.SUCCESS;
  }

  /**
   * Picks the protocol key by whether the configured SNMP version is "3"; that key names the
   * reachability property that the methods below read and write.
   */
  public String getConfiguredSnmpVersion() {

    if (getSnmpConfig().getVersion().equals("3"))
      return "";
    return "";
  }

  public boolean getConfiguredSnmpVersionReachability(final ModelContainer dmc) {

    // Reads the stored reachability property of the configured SNMP version; no request is sent to
    // the device.
    return getProtocolReachability(dmc, getConfiguredSnmpVersion());
  }

  public boolean getPingReachability(final ModelContainer dmc) {

    return getProtocolReachability(dmc, "Ping");
  }

  public void setConfiguredSnmpVersionReachability(final ModelContainer dmc, final boolean reachable) {

    setSnmpReachability(dmc, getConfiguredSnmpVersion(), reachable);
  }

  // ********************************************************************
  @Override
  public void setSnmpConfig(final SnmpConfigurationEntry snmpConfig) {

    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finest("IpAddr: " + getIpAddr() + ", SnmpConfig: " + snmpConfig);
    }
    // Copies the given values into the configuration object this agent already holds instead of
    // replacing the reference, so code that kept a reference to that object sees the new values.
    getSnmpConfig().set(snmpConfig);
  }

  // ********************************************************************
  public void setIpAddr(final String ipAddr) {

    setIpAddr(ipAddr, DEFAULT_SNMP_PORT);
  }

  public void setIpAddr(final String ipAddr, int snmpPort) {

    // A port of 0 means unspecified and becomes 161.
    if (snmpPort == 0) {
      snmpPort = DEFAULT_SNMP_PORT;
    }

    // The fields and sub-agents are updated first. If the name cannot be resolved, the exception
    // is swallowed, and the InetAddress and configured port keep their previous values, so SNMP
    // requests still go to the previous address and port.
    this.ipAddr = ipAddr;
    this.snmpPort = snmpPort;

    pingAgent.setIpAddr(ipAddr);
    ethernetIpAgent.setIpAddr(ipAddr);
    modbusTcpAgent.setIpAddr(ipAddr);

    try {
      final InetAddress ip = InetAddress.getByName(ipAddr);
      setInetAddress(ip);
      getSnmpConfig().setPort(snmpPort);
    } catch (final Exception e) {
    }
  }

  /**
   * Appends the port only when it is not 161; port 1161, for example, gives the IP followed by
   * ":1161".
   */
  public String getIpAddrWithSnmpPort() {

    String ipAddr = this.ipAddr;
    if (snmpPort != DEFAULT_SNMP_PORT) {
      ipAddr += ":" + snmpPort;
    }
    return ipAddr;
  }

  /**
   * Identifies the agent by IP, with a non-default port attached, unless IpMacAddr.ipAddrIsNull
   * reports the IP as unset, and by MAC in that case.
   */
  public String getIpMacAddrIdStr() {

    if (!IpMacAddr.ipAddrIsNull(ipAddr)) {
      return getIpAddrWithSnmpPort();
    }
    return macAddr;
  }

  // ********************************************************************
  public String getIpAddr() {

    return ipAddr;
  }

  public void setMacAddr(final String macAddr) {

    // Keeps the HiDiscovery sub-agent on the same MAC as this agent.
    this.macAddr = macAddr;
    hiDiscoveryAgent.setMacAddr(macAddr);
  }

  // ********************************************************************
  public String getMacAddr() {

    return macAddr;
  }

  // ********************************************************************

  public static String getMauType(final String ifIndexStr) {
    // The MAU type index is the last OID node: an OID string ending in .16 looks up row 16 of the
    // table.
    final Oid oid = new Oid(ifIndexStr);
    final int ifIndex = (int)oid.getLastNode();
    return getMauType(ifIndex);
  }

  public static String getMauType(final int ifIndex) {
    // Indices outside the table, negative ones included, are caught as IndexOutOfBoundsException,
    // which covers the array exception, and give the same default as a null cell.
    final String[][] mauInfo = getMauInfo();
    String type = null;
    try {
      type = mauInfo[ifIndex][0];
    } catch (final IndexOutOfBoundsException e) {
    }
    return type == null ? "${PSM_UNKNOWN}" : type;
  }

  public static String getMauDuplex(final String ifIndexStr) {
    final Oid oid = new Oid(ifIndexStr);
    final int ifIndex = (int)oid.getLastNode();
    return getMauDuplex(ifIndex);
  }

  /**
   * Row 16, for example, gives "Full"; a row whose duplex cell is null, or an index past the last
   * row, gives "Unavailable".
   */
  public static String getMauDuplex(final int ifIndex) {
    final String[][] mauInfo = getMauInfo();
    String duplex = null;
    try {
      duplex = mauInfo[ifIndex][1];
    } catch (final IndexOutOfBoundsException e) {
      // If the Mau type cannot be determined, just return "unavailable".
    }

    return duplex == null ? "Unavailable" : duplex;
  }

  public static String getMauSpeed(final String ifIndexStr) {
    final Oid oid = new Oid(ifIndexStr);
    final int ifIndex = (int)oid.getLastNode();
    return getMauSpeed(ifIndex);
  }

  /**
   * Index 16, for example, gives "100"; an index past the last row gives "Unavailable", and row 0
   * returns its own "Unavailable" cell.
   */
  public static String getMauSpeed(final int ifIndex) {
    final String[][] mauInfo = getMauInfo();
    String speed = null;
    try {
      speed = mauInfo[ifIndex][2];
    } catch (final IndexOutOfBoundsException e) {
      // If the Mau type cannot be determined, just return "unavailable".
    }

    return speed == null ? "Unavailable" : speed;
  }

  public static String getMauMediaType(final String ifIndexStr) {
    final Oid oid = new Oid(ifIndexStr);
    final int ifIndex = (int)oid.getLastNode();
    return getMauMediaType(ifIndex);
  }

  /**
   * Row 0 has only three cells, so index 0 throws inside the try and gives "Unknown", the same as
   * a null media cell.
   */
  public static String getMauMediaType(final int ifIndex) {
    final String[][] mauInfo = getMauInfo();
    String mediaType = null;
    try {
      mediaType = mauInfo[ifIndex][3];
    } catch (final IndexOutOfBoundsException e) {
    }
    return mediaType == null ? "Unknown" : mediaType;
  }

  // per MAU type index: type, duplex, speed, media type
  private static String[][] getMauInfo() {
    // A new array is built on every call, so every MAU lookup allocates the whole table; null
    // cells are turned into defaults by the getters above.
    return new String[][] {
      {
        null,
        "Unavailable",
        "Unavailable"},
      {
        "",
        "Half",
        "10",
        "Copper"},
      {
        null,
        "Half",
        "10",
        null},
      {
        null,
        "Half",
        "10",
        null},
      {
        null,
        "Half",
        "10",
        null},
      {
        null,
        "Half",
        "10",
        null},
      {
        null,
        "Half",
        "10",
        null},
      {
        null,
        "Half",
        "10",
        null},
      {
        null,
        "Half",
        "10",
        null},
      {
        null,
        "Half",
        "10",
        null},
      {
        "",
        "Half",
        "10",
        "Copper"},
      {
        "",
        "Full",
        "10",
        "Copper"},
      {
        "",
        "Half",
        "10",
        "Fiber"},
      {
        "",
        "Full",
        "10",
        "Fiber"},
      {
        null,
        "Full",
        "100",
        null},
      {
        "",
        "Half",
        "100",
        "Copper"},
      {
        "",
        "Full",
        "100",
        "Copper"},
      {
        "",
        "Half",
        "100",
        "Fiber"},
      {
        "",
        "Full",
        "100",
        "Fiber"},
      {
        null,
        "Half",
        "100",
        null},
      {
        null,
        "Full",
        "100",
        null},
      {
        null,
        "Half",
        "1000",
        null},
      {
        null,
        "Full",
        "1000",
        null},
      {
        "",
        "Half",
        "1000",
        "Fiber"},
      {
        "",
        "Full",
        "1000",
        "Fiber"},
      {
        "",
        "Half",
        "1000",
        "Fiber"},
      {
        "",
        "Full",
        "1000",
        "Fiber"},
      {
        "",
        "Half",
        "1000",
        "Fiber"},
      {
        "",
        "Full",
        "1000",
        "Fiber"},
      {
        "",
        "Half",
        "1000",
        "Copper"},
      {
        "",
        "Full",
        "1000",
        "Copper"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        "",
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        "Full",
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Copper"},
      {
        null,
        null,
        "2",
        "Copper"},
      {
        null,
        "Full",
        "10",
        "Copper"},
      {
        null,
        null,
        "100",
        "Fiber"},
      {
        null,
        null,
        "100",
        "Fiber"},
      {
        null,
        null,
        "100",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Copper"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "1000",
        "Copper"},
      {
        null,
        null,
        "10000",
        "Cooper"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "10000",
        "Fiber"},
      {
        null,
        null,
        "40000",
        null},
      {
        null,
        null,
        "40000",
        "Copper"},
      {
        null,
        null,
        "40000",
        "Fiber"},
      {
        null,
        null,
        "40000",
        "Fiber"},
      {
        null,
        null,
        "40000",
        "Fiber"},
      {
        null,
        null,
        "",
        "Copper"},
      {
        null,
        null,
        "",
        "Fiber"},
      {
        null,
        null,
        "",
        "Fiber"},
      {
        null,
        null,
        "",
        "Fiber"},
    };
  }

  // ********************************************************************
  public void sleep(final long millisec) {

    // Interruption is swallowed: the thread's interrupt flag is not restored and the caller cannot
    // tell that the sleep ended early.
    try {
      Thread.sleep(millisec);
    } catch (final InterruptedException e) {
    }
  }

  // ********************************************************************
  public void snmpResetV3Engine() {

    // Clears the SNMPv3 engine state held by the superclass; getSnmpVal calls this on SNMP error
    // 13 before rethrowing the error.
    resetV3Engine();
    LOGGER.fine("agent: " + getIpAddr() + ": snmpResetV3Engine()");
  }

  public MibTable getSnmpTable(final String mibVarName) throws SnmpException {

    // Resolves the column name through the namespaces and reads the whole column; errors are
    // handled as in the private getSnmpTable.
    return getSnmpTable(new DefaultMibTable(mib, this, new String[] {getMibNameWithNameSpace(mibVarName)}),
                        null);
  }

  public MibTable getSnmpTableUncaught(final String mibVarName) throws InterruptedException,
                                                               MibTableEntryException,
                                                               SnmpException {

    // Same read as getSnmpTable, but every exception reaches the caller.
    return getSnmpTableUncaught(new DefaultMibTable(mib, this, new String[] {getMibNameWithNameSpace(mibVarName)}),
                                null);
  }

  public MibTable getSnmpTable(final String mibVarName, final String index)
                                                                           throws SnmpException {

    // Reads the column only at the given index, which is turned into an Oid that restricts the
    // table.
    return getSnmpTable(new String[] {getMibNameWithNameSpace(mibVarName)}, index);
  }

  public MibTable getSnmpTableUncaught(final String mibVarName, final String index)
                                                                                   throws InterruptedException,
                                                                                   MibTableEntryException,
                                                                                   SnmpException {

    return getSnmpTableUncaught(new String[] {getMibNameWithNameSpace(mibVarName)}, index);
  }

  public MibTable getSnmpTable(final String[] mibVarNames, final String index)
                                                                              throws SnmpException {

    // Several columns are read together and restricted to the one index Oid, giving one row with
    // one variable per name.
    return getSnmpTable(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibVarNames),
                                            new Oid(index)), null);
  }

  public MibTable getSnmpTableUncaught(final String[] mibVarNames, final String index)
                                                                                       throws InterruptedException,
                                                                                       MibTableEntryException,
                                                                                       SnmpException {

    return getSnmpTableUncaught(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibVarNames),
                                                    new Oid(index)), null);
  }

  public MibTable getSnmpTable(final String[] mibVarNames, final PropertyChangeListener listener)
                                                                                                 throws SnmpException {

    // The listener is registered on the table only while it is read and removed afterwards.
    return getSnmpTable(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibVarNames)),
                        listener);
  }

  public MibTable getSnmpTableUncaught(final String[] mibVarNames,
                                       final PropertyChangeListener listener)
                                                                             throws InterruptedException,
                                                                             MibTableEntryException,
                                                                             SnmpException {

    return getSnmpTableUncaught(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibVarNames)),
                                listener);
  }

  public MibTable getSnmpTable(final String[] mibVarNames) throws SnmpException {

    return getSnmpTable(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibVarNames)), null);
  }

  public MibTable getSnmpTableUncaught(final String[] mibVarNames) throws InterruptedException,
                                                                  MibTableEntryException,
                                                                  SnmpException {

    return getSnmpTableUncaught(new DefaultMibTable(mib, this, getMibNameWithNameSpace(mibVarNames)),
                                null);
  }

  /**
   * Timeouts are rethrown, SNMP errors 12 and 14 become a new TimeoutPduException, and other SNMP
   * errors are logged and rethrown. Any other exception, such as InterruptedException or
   * MibTableEntryException, is logged at FINE and turned into an empty table, so this method does
   * not return null.
   */
  private MibTable getSnmpTable(final DefaultMibTable mibTable, final PropertyChangeListener listener)
                                                                                                 throws SnmpException {

    MibTable mibList = null;
    try {
      mibList = getSnmpTableUncaught(mibTable, listener);
    } catch (final TimeoutPduException e) {
      LOGGER.log(Level.SEVERE, "Agent: {0}, GET (SnmpTable), var (1) TIMEOUT: {1}",
                 new Object[] {
                   getIpAddr(),
                   e});

      throw e;

    } catch (final SnmpException e) {
      // errors 12 and 14 are handled as timeout
      if (e.getError() == 14 || e.getError() == 12) {
        LOGGER.log(Level.SEVERE, "Agent: {0}, GET (SnmpTable), var (1): {1} SnmpException: {2} -> Timeout",
                   new Object[] {
                     getIpAddr(),
                     mibTable,
                     e});
        throw new TimeoutPduException();
      }

      LOGGER.log(Level.SEVERE, "Agent: {0}, GET (SnmpTable), var (1): {1} SnmpException: {2}",
                 new Object[] {
                   getIpAddr(),
                   mibTable,
                   e});
      e.printStackTrace();

      throw e;

    } catch (final Exception e) {
      LOGGER.fine("Exception: " + e);
    }
    if (mibList == null) {
      mibList = new MibTable();
    }

    return mibList;
  }

  /**
   * Converts the table into a MibTable: one MibVariableList per row and one MibVariable per
   * requested column, in the order the columns were given, so callers can address columns by
   * position.
   */
  private MibTable getSnmpTableUncaught(final DefaultMibTable mibTable,
                                        final PropertyChangeListener listener)
                                                                              throws InterruptedException,
                                                                              MibTableEntryException,
                                                                              SnmpException {

    // The name comes from the parent of the first column when several columns are read, otherwise
    // from the single column; reading ifIndex and ifPhysAddress, for example, names the table
    // after their parent object.
    mibTable.setName("DefaultMibTable_Without_AttributeNames");
    if (listener != null) {
      mibTable.addPropertyChangeListener(listener);
    }

    ObjectType[] attributes = null;
    try {
      attributes = mibTable.getAttributes();
      if (attributes.length > 1) {
        mibTable.setName(attributes[0].getParent().getName());
      } else {
        if (attributes.length > 0) {
          mibTable.setName(attributes[0].getName());
        }
      }

    } catch (final MibException e) {
    }

    final MibTable mibList = new MibTable();

    // refreshTable fetches the rows from the device before the loop reads them.
    mibTable.refreshTable();
    for (int ii = 0; ii < mibTable.getNoOfEntries(); ii++) {
      final MibVariableList mibVarList = new MibVariableList();
      final MibTableEntry mibTableEntry = mibTable.getEntryAt(ii);
      for (int jj = 0; jj < attributes.length; jj++) {
        final Object mibVarValue = mibTableEntry.getValue(attributes[jj].getName());
        final MibVariable mibVariable = new MibVariable(mib);
        // Every variable in a row gets the row's index Oid as both its oid and its instance
        // string, not the column's full OID.
        final Oid oid = mibTableEntry.getIndex();

        mibVariable.setOid(oid);
        mibVariable.setInstance(oid.toString());
        mibVarList.add(mibVariable);

        if (mibVarValue != null) {
          final ObjectType att = mibTable.getAttributes()[jj];

          // Value and display value are both computed by getDisplayValue, which for InetAddress
          // columns may send one more GET per cell to read the address type.
          mibVariable.setValue(getDisplayValue(mibVarValue, att, mibVariable.getInstance()));
          mibVariable.setDisplayValue(getDisplayValue(mibVarValue, att, mibVariable.getInstance()));

          try {
            if (attributes != null && attributes.length > jj) {
              mibVariable.setName(attributes[jj].getFullyQualifiedName());
            }
          } catch (final Exception e) {
            System.err.println("Exception: " + e);
          }

        } else {
          // The variable already added to the row keeps no value; the row still holds one variable
          // per column, so positional access such as getValue(1) stays aligned.
          LOGGER.warning("MIB variable returned no value: agent: " + ipAddr + ", variable: "
                         + attributes[jj].getName() + "." + oid.toString());
          new MibVariable(mib).setValue("");
        }
      }
      mibList.add(mibVarList);
    }

    if (listener != null) {
      mibTable.removePropertyChangeListener(listener);
    }

    return mibList;
  }

  // ********************************************************************
  public MibVariable getSnmpVal(final String mibVarNameWithIndex) throws SnmpException {

    // Splits at the first dot: "ifDescr.3" reads ifDescr at index "3", "name.1.2" uses index
    // "1.2", and a name without a dot uses an empty index.
    String mibVarName = mibVarNameWithIndex;
    String index = "";
    final int pos = mibVarName.indexOf('.');
    if (pos != -1) {
      index = mibVarName.substring(pos + 1);
      mibVarName = mibVarName.substring(0, pos);
    }
    return getSnmpVal(mibVarName, index);
  }

  // ********************************************************************
  public MibVariable getSnmpValUncaught(final String mibVarNameWithIndex) throws SnmpException,
                                                                     InterruptedException {

    // Same splitting as getSnmpVal(String), but exceptions reach the caller.
    String mibVarName = mibVarNameWithIndex;
    String index = "";
    final int pos = mibVarName.indexOf('.');
    if (pos != -1) {
      index = mibVarName.substring(pos + 1);
      mibVarName = mibVarName.substring(0, pos);
    }
    return getSnmpValUncaught(mibVarName, index);
  }

  // ********************************************************************
  public MibVariable getSnmpValIgnore(final String mibVarNameWithIndex) {

    // Swallows SNMP errors, interruption and missing values and returns an empty MibVariable
    // instead; other runtime exceptions still propagate.
    MibVariable mibVariable = null;
    try {
      mibVariable = getSnmpValUncaught(mibVarNameWithIndex);
    } catch (final IllegalArgumentException iae) {
    } catch (final InterruptedException e) {
    } catch (final SnmpException e) {
    }
    if (mibVariable == null) {
      mibVariable = new MibVariable(mib);
    }
    return mibVariable;
  }

  // ********************************************************************
  public MibVariable getSnmpValCatchExcClasses(final String mibVarNameWithIndex,
                                               final String allowedExcClassNames) throws Exception {

    // allowedExcClassNames is a comma separated list of fully qualified class names that are not
    // trimmed. If the thrown exception is an instance of a listed class, an empty variable is
    // returned, otherwise it is rethrown; an unknown name makes Class.forName throw
    // ClassNotFoundException in place of the original exception.
    MibVariable mibVariable = null;
    try {
      mibVariable = getSnmpValUncaught(mibVarNameWithIndex);
    } catch (final Exception e) {
      final String[] allowedExcClasseNameArray = allowedExcClassNames.split(",");
      for (final String allowedExcClassName : allowedExcClasseNameArray) {
        if (Class.forName(allowedExcClassName).isInstance(e)) {
          return new MibVariable(mib);
        }
      }
      throw e;
    }
    if (mibVariable == null) {
      mibVariable = new MibVariable(mib);
    }
    return mibVariable;
  }

  // ********************************************************************
  public MibVariable getSnmpValIgnore(final String mibVarName, final String index) {

    // Two-argument form of the swallowing read, with the same exceptions caught.
    MibVariable mibVariable = null;
    try {
      mibVariable = getSnmpValUncaught(mibVarName, index);
    } catch (final IllegalArgumentException iae) {
    } catch (final InterruptedException e) {
    } catch (final SnmpException e) {
    }
    if (mibVariable == null) {
      mibVariable = new MibVariable(mib);
    }
    return mibVariable;
  }

  // ********************************************************************
  public MibVariable getSnmpVal(final String mibVarName, final String index) throws SnmpException {

    // Timeouts propagate; an error PDU or a missing value gives an empty variable; codes 12 and 14
    // and a NoRouteToHostException cause become TimeoutPduException; code 13 resets the SNMPv3
    // engine before the error is rethrown; any other exception is logged and gives an empty
    // variable.
    MibVariable mibVariable = null;
    try {
      mibVariable = getSnmpValUncaught(mibVarName, index);
    } catch (final TimeoutPduException e) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Agent: " + getIpAddr() + ", GET, var (2): " + mibVarName + "." + index
                    + " TIMEOUT!!! e: " + e);
      }
      throw e;
    } catch (final ErrorPduException e) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("IpAddr: " + ipAddr + ", GET, var (2): " + mibVarName + "." + index + ""
                    + e);
      }

    } catch (final SnmpException e) {
      // errors 12 and 14 are handled as timeout
      if (e.getError() == 14 || e.getError() == 12) {
        LOGGER.severe("Agent: " + getIpAddr() + ", GET, var (2): " + mibVarName + "." + index
                      + " SnmpException!!! e: " + e + " -> Timeout");

        throw new TimeoutPduException(e);
      }

      if (ExceptionUtilities.isCausedBy(e, NoRouteToHostException.class)) {
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Agent: " + getIpAddr() + ", GET, var (2): " + mibVarName + "." + index
                      + " SnmpException!!! e: " + e);
        }
        throw new TimeoutPduException(e);
      }

      if (e.getError() == 13) {
        snmpResetV3Engine();
      }

      LOGGER.log(Level.SEVERE, "Agent: {0}, GET, var (2): {1}.{2} SnmpException: {3}",
                 new Object[] {
                   getIpAddr(),
                   mibVarName,
                   index,
                   e});
      throw e;

    } catch (final IllegalArgumentException iae) {
      // e.g. the variable returned no value
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("IpAddr: " + ipAddr + ", GET, var (2): " + mibVarName + "." + index + ""
                    + iae);
      }
    } catch (final Exception e) {
      // InterruptedException lands in this branch and is logged rather than rethrown, and the
      // thread's interrupt flag is not restored here.
      LOGGER.log(Level.SEVERE, "IpAddr: {0}, GET, var (2): {1}.{2}, Exception type: {3}",
                 new Object[] {
                   ipAddr,
                   mibVarName,
                   index,
                   e});
      e.printStackTrace();
    }

    if (mibVariable == null) {
      mibVariable = new MibVariable(mib);
    }

    return mibVariable;
  }

  // ********************************************************************
  public MibVariable getSnmpValWithOidStr(final String oid) throws TimeoutPduException {

    return getSnmpValWithOid(new Oid(oid));
  }

  // ********************************************************************
  public MibVariable getSnmpValWithOid(final Oid oid) throws TimeoutPduException {

    // 160 and 161 are the SNMP PDU type tags of GetRequest and GetNextRequest.
    return getSnmpValWithOid(oid, 160);
  }

  public MibVariable getNextSnmpValWithOid(final Oid oid) throws TimeoutPduException {

    return getSnmpValWithOid(oid, 161);
  }

  /**
   * Sends a single request of the given PDU type for the oid.
   *
   * @return the variable with the oid and value of the response; empty if there
   *         was no valid response.
   * @throws TimeoutPduException
   */
  private MibVariable getSnmpValWithOid(final Oid oid, final int pduType)
                                                                          throws TimeoutPduException {

    final MibVariable mibVariable = new MibVariable(mib);
    Message requestMessage;

    try {
      final NonTrapPDU snmpGetRequestPDU = new NonTrapPDU(pduType);
      snmpGetRequestPDU.addVarBind(oid);
      VarBind varBind;
      // Configured version "3" sends a v3 message; every other configured version uses the v1
      // message class.
      if (getSnmpConfig().getVersion().equals("3")) {
        requestMessage = new MessageV3(snmpGetRequestPDU);
      } else {
        requestMessage = new MessageV1(snmpGetRequestPDU);
      }

      Message responseMessage;
      responseMessage = this.performRequest(requestMessage);

      // 168: report PDU
      if (responseMessage != null && responseMessage.getNonTrapPDU().getType() != 168
          && responseMessage.getNonTrapPDU().getErrorStatus() == 0) {
        varBind = (VarBind)responseMessage.getPDU().getVarBindList().get(0);
        mibVariable.setOid(varBind.getOid());
        // An OctetString that contains a zero byte is shown with toString, otherwise with
        // toDisplayString; a MAC with a 00 byte, for example, takes the toString path and returns
        // straight away.
        if (varBind.getValue() instanceof OctetString) {
          final OctetString ostr = (OctetString)varBind.getValue();
          mibVariable.setValue(ostr.toDisplayString());
          final byte[] byteArray = ostr.getBytes();
          for (int ii = 0; ii < byteArray.length; ii++) {
            if (byteArray[ii] == 0) {
              mibVariable.setValue(ostr.toString());
              return mibVariable;
            }
          }
          mibVariable.setValue(ostr.toDisplayString());
        } else {
          mibVariable.setValue(varBind.getValueAsString());
        }
      }
    } catch (final TimeoutPduException e) {
      // Only timeouts reach the caller; other SNMP errors and exceptions leave the variable empty.
      throw e;
    } catch (final SnmpException e) {

    } catch (final Exception e) {
      LOGGER.fine("Exception (IP <" + ipAddr + ">) : " + e);
    }

    return mibVariable;
  }

  // ********************************************************************
  public MibVariableList getSnmpVals(final String[] mibVarNameList) throws SnmpException {

    // One request per name, in order; the first exception ends the loop and nothing collected so
    // far is returned.
    final MibVariableList mibList = new MibVariableList();
    for (int ii = 0; ii < mibVarNameList.length; ii++) {
      final MibVariable mibVariable = getSnmpVal(mibVarNameList[ii]);
      mibList.add(mibVariable);
    }
    return mibList;
  }

  // ********************************************************************
  public MibVariableList getSnmpValsIgnore(final String[] mibVarNameList) {

    // Failures become empty variables, so the result holds one variable per name in the same
    // order.
    final MibVariableList mibList = new MibVariableList();
    for (int ii = 0; ii < mibVarNameList.length; ii++) {
      final MibVariable mibVariable = getSnmpValIgnore(mibVarNameList[ii]);
      mibList.add(mibVariable);
    }
    return mibList;
  }

  private MibResolveResult<MibVariable> requestSnmpVal(final String mibVarName, final String index)
                                                                                                   throws InterruptedException,
                                                                                                   SnmpException {

    // Resolves the name, reads one cell through a single-column table at the given index and keeps
    // the raw ASN.1 value; the Mib the name was found in is returned with it, so the caller looks
    // up the object type in the matching definitions.
    final MibResolveResult<String> processedMibNameResolveResult = getMibNameResolveResultWithNameSpace(mibVarName);

    final DefaultMibTable table = new DefaultMibTable(processedMibNameResolveResult.mibUsed,
                                                      this, new String[] {processedMibNameResolveResult.resolveResult});
    final MibTableEntry entry = table.getOrCreateEntry(new Oid(index));
    entry.reload();
    final Object rawValue = entry.getValue(mibVarName);
    // A missing value is signalled with IllegalArgumentException, which getSnmpVal and the Ignore
    // methods turn into an empty variable.
    if (rawValue == null) {
      throw new IllegalArgumentException("MIB variable returned no value: agent: " + ipAddr
                                         + ", variable: " + processedMibNameResolveResult.resolveResult + "."
                                         + index);
    }

    final MibVariable mibVariable = new MibVariable(processedMibNameResolveResult.mibUsed);
    mibVariable.setMibObjVal(rawValue);
    mibVariable.setName(processedMibNameResolveResult.resolveResult);
    mibVariable.setInstance(index);
    mibVariable.setOid(entry.getIndex());
    return new MibResolveResult<MibVariable>(mibVariable,
                                             processedMibNameResolveResult.mibUsed);
  }

  /**
   * Produces the older value string kept in MibVariable's value: plain syntaxes use toString, with
   * BITS going through the syntax, while address and OctetString syntaxes use the syntax's own
   * display conversion.
   */
  private String getDeprecatedDisplayValue(Object rawValue, final Syntax syntax) {

    if (!syntax.isMACAddress() && !syntax.isInetAddress() && !syntax.isTAddress()
        && !syntax.isEncodedAsOctetString()) {
      if (syntax.isBITS()) {
        return syntax.getDisplayValue(rawValue);
      }
      return rawValue.toString();
    }
    // a TAddress that is not 6 bytes long is shown as empty value
    final boolean mustBeCorrected = syntax.isTAddress() && OctetString.class.isInstance(rawValue)
                                    && 6 != ((OctetString)rawValue).getLength();
    if (mustBeCorrected) {
      final char[] empty = new char[0];
      rawValue = new OctetString(empty);
    }
    return syntax.getDisplayValue(rawValue);
  }

  private String getDisplayValue(final Object rawValue, final ObjectType variableDescription,
                                 final String instance) throws InterruptedException,
                                                       SnmpException {

    // Produces the display string: InetAddress values use the converter for their address type,
    // prefixes the gauge converter, enums and TimeTicks toString, InetAddressIPv4 the JDK address
    // class, and everything else getSyntaxConverter.
    final Syntax aSyntax = variableDescription.getSyntax();

    if (MIBUtils.isInetAddress(variableDescription)) {
      final OctetString address = (OctetString)rawValue;

      // IPv4 is assumed unless the MIB links an address-type column; that column is then read at
      // the same instance with another GET, whose errors reach the caller.
      Integer addressType = INET_ADDRESS_MIB.InetAddressType.IPv4; // Default

      final MibAttribute addressTypeAttribute = MIBUtils.getInetAddressDependency(variableDescription);
      if (null != addressTypeAttribute) {
        addressType = getSnmpValUncaught(addressTypeAttribute.getName(), instance).getIntValue();
      }
      return EditorUtilities.getInetAddressConverter(addressType).convert2String(address);
    }

    if (MIBUtils.isInetAddressPrefix(variableDescription)) {
      return Converter.IPADDR_PREFIX_GAUGE_CONVERTER.convert2StringIntern((Gauge)rawValue);
    }

    if (aSyntax.isEnum() || aSyntax.isEncodedAsTimeTicks()) {
      return rawValue.toString();
    }

    if (aSyntax.getName().equals("InetAddressIPv4")) {
      try {
        // getByAddress accepts 4 or 16 bytes; any other length throws UnknownHostException and
        // gives an empty string.
        return InetAddress.getByAddress(((OctetString)rawValue).getBytes()).getHostAddress();
      } catch (final UnknownHostException e) {
        return "";
      }

    }

    final Converter converter = (Converter)getSyntaxConverter(variableDescription);
    return converter.convert2String(rawValue);
  }

  // ********************************************************************
  public MibVariable getSnmpValUncaught(final String mibVarName, final String index)
                                                                                   throws InterruptedException,
                                                                                   SnmpException {

    // The value and displayValue are two different conversions of the same raw value, by
    // getDeprecatedDisplayValue and getDisplayValue, so the two strings can differ for the same
    // variable.
    final MibResolveResult<MibVariable> variableResolveResult = requestSnmpVal(mibVarName,
                                                                               index);

    // Compute display value and return
    final MibVariable mibVariable = variableResolveResult.resolveResult;
    final ObjectType attribute = variableResolveResult.mibUsed.getObjectType(mibVariable.getName());
    mibVariable.setValue(getDeprecatedDisplayValue(mibVariable.getMibObjValue(),
                                                   attribute.getSyntax()));
    mibVariable.setDisplayValue(getDisplayValue(mibVariable.getMibObjValue(), attribute, index));
    return mibVariable;
  }

  // ********************************************************************
  public MibVariable getSnmpValCatchExcClasses(final String mibVarNameIpAddr,
                                               final String mibVarNameInt, final String index,
                                               final String allowedExcClassNames) throws Exception {

    // Same exception filtering as the one-name overload, applied around getSnmpIpAddr.
    MibVariable mibVariable = null;
    try {
      mibVariable = getSnmpIpAddr(mibVarNameIpAddr, mibVarNameInt, index);
    } catch (final Exception e) {
      final String[] allowedExcClasseNameArray = allowedExcClassNames.split(",");
      for (final String allowedExcClassName : allowedExcClasseNameArray) {
        if (Class.forName(allowedExcClassName).isInstance(e)) {
          return new MibVariable(mib);
        }
      }
      throw e;
    }
    if (mibVariable == null) {
      mibVariable = new MibVariable(mib);
    }
    return mibVariable;
  }

  // ********************************************************************
  /*
   * @param ipAddrMibVarName : MIB-Name der IP-Adresse.
   * 
   * @param selectorMibVarName : MIB-Name inkl. int-Value.
   * 
   * @param index : MIB-Index.
   * 
   * @return : IP addressen als MibVariable
   */
  public MibVariable getSnmpIpAddr(final String ipAddrMibVarName, final String selectorMibVarName,
                                   final String index) throws InterruptedException,
                                                      SnmpException {

    final MibVariable mibVariable = new MibVariable(mib);

    // The selector is read first through getSnmpVal, so its failures follow that method's error
    // handling.
    final MibVariable intValue = getSnmpVal(selectorMibVarName, index);

    final String fullyQualifiedName = getMibNameWithNameSpace(ipAddrMibVarName);
    final DefaultMibTable table = new DefaultMibTable(mib, this,
                                                      new String[] {fullyQualifiedName});
    final MibTableEntry entry = table.getOrCreateEntry(new Oid(index));
    entry.reload();
    final Object rawValueObj = entry.getValue(ipAddrMibVarName);
    final ObjectType attributes = mib.getObjectType(fullyQualifiedName);
    if (attributes.getSyntax().isEncodedAsIpAddress()) {
      mibVariable.setValue(attributes.getSyntax().getDisplayValue(rawValueObj));
    } else if (attributes.getSyntax().isEncodedAsOctetString()) {
      // For OctetString addresses, a selector value other than 1 leaves the value empty.
      if (intValue.getIntValue() == 1) {
        final OctetString ostr = (OctetString)rawValueObj;
        // The bytes are printed as space separated decimals and the spaces become dots; the result
        // is kept only if it is a valid host address.
        final String ip = ostr.toDecimalString().replaceAll(" ", ".");
        if (InetAddressUtility.isValidHostAddress(ip)) {
          mibVariable.setValue(ip);
        }
      }
    } else {
      // Only this branch checks for a missing value before using it.
      if (rawValueObj == null) {
        throw new IllegalArgumentException("MIB variable returned no value: agent: "
                                           + ipAddr + ", variable: " + fullyQualifiedName + "."
                                           + index);
      }
      mibVariable.setValue(rawValueObj.toString());
    }
    mibVariable.setName(fullyQualifiedName);
    mibVariable.setInstance(index);
    mibVariable.setOid(entry.getIndex());

    return mibVariable;
  }

  // ********************************************************************
  public boolean setSnmpIpAddr(final String ipAddrMibName, final String selectorMibName,
                               final String index, final String ipAddrString)
                                                                             throws SnmpException,
                                                                             InterruptedException {

    // Writes only when the selector variable reads 1 and the string is a valid host address;
    // otherwise it returns true without writing anything.
    final MibVariable intValue = getSnmpVal(selectorMibName, index);
    if (intValue.getIntValue() != 1) {
      return true;
    }

    if (!InetAddressUtility.isValidHostAddress(ipAddrString)) {
      return true;
    }

    String ipHexStr = "";
    final String[] ipDottedParts = ipAddrString.split("\\.");
    try {
      // Each dotted part becomes two upper-case hex digits followed by a space, for example 5
      // becomes "05" and 200 becomes "C8"; the trimmed string is decoded into the OctetString that
      // is written. A non-numeric part makes the method return false.
      for (int ii = 0; ii < ipDottedParts.length; ii++) {
        final int ipPart = Integer.parseInt(ipDottedParts[ii]);
        String ipHexPart = Integer.toHexString(ipPart);
        if (ipHexPart.length() == 1) {
          ipHexPart = "0".concat(ipHexPart);
        }
        ipHexStr = ipHexStr.concat(ipHexPart.toUpperCase() + " ");
      }
    } catch (final NumberFormatException nfe) {
      return false;
    }

    final String fullyQualifiedName = getMibNameWithNameSpace(ipAddrMibName);
    {
      final DefaultMibTable table = new DefaultMibTable(mib, this,
                                                        getMibNameWithNameSpace(new String[] {ipAddrMibName}));
      final MibTableEntry entry = table.getOrCreateEntry(new Oid(index));
      entry.writeValue(fullyQualifiedName, OctetString.decode(ipHexStr.trim()));
    }
    return true;
  }

  // ********************************************************************
  public boolean setSnmpVals(final String[] mibVarNameList, final String index,
                             final String[] valList) throws SnmpException {

    // A length mismatch is logged and answered with false before anything is sent to the device.
    if (mibVarNameList.length != valList.length) {
      LOGGER.severe("Array length differ.");
      return false;
    }

    // The resolved names are computed here only for the warning log; setSnmpValsUncaught resolves
    // them again itself.
    final String[] mibNames = getMibNameWithNameSpace(mibVarNameList);

    try {
      setSnmpValsUncaught(mibVarNameList, index, valList);
    } catch (final TimeoutPduException e) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Agent: " + getIpAddr() + ", SET, var (3): " + mibVarNameList + "." + index
                    + " TIMEOUT!!! e: " + e);
      }

      throw e;
    } catch (final SnmpException e) {
      // errors 12 and 14 are handled as timeout
      if (e.getError() == 14 || e.getError() == 12) {
        LOGGER.fine("Agent: " + getIpAddr() + ", SET, var (3): " + mibVarNameList + "." + index
                    + " SnmpException!!! e: " + e + " -> Timeout");
        throw new TimeoutPduException(e);
      }

      if (ExceptionUtilities.isCausedBy(e, NoRouteToHostException.class)) {
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Agent: " + getIpAddr() + ", SET, var (3): " + mibVarNameList + "." + index
                      + " SnmpException!!! e: " + e);
        }
        throw new TimeoutPduException(e);
      }

      LOGGER.fine("Agent: " + getIpAddr() + ", SET, var (3): " + mibVarNameList + "." + index
                  + " SnmpException!!! e: " + e);
      throw e;

    } catch (final Exception e) {
      LOGGER.log(Level.WARNING, "Agent: {0} processedMibNameArray: {1}.{2}: {3}, Exception type: {4}",
                 new Object[] {
                   getIpAddr(),
                   Arrays.toString(mibNames),
                   index,
                   Arrays.toString(valList),
                   e});
      return false;
    }

    return true;
  }

  public void setSnmpValsUncaught(final String[] mibVarNameList, final String index,
                                  final String[] valList) throws SnmpException,
                                                          NotConvertableException,
                                                          InterruptedException {

    // Converts each string to the ASN.1 value its syntax needs and writes all of them to the one
    // table row at the index through a single writeValue call.
    if (mibVarNameList.length != valList.length) {
      throw new IllegalArgumentException("Array length must not differ.");
    }

    final String[] processedMibNameArray = getMibNameWithNameSpace(mibVarNameList);
    final List<String> involvedMibVarNamesAndIndex = new ArrayList<String>(
                                                                           Arrays.asList(processedMibNameArray));
    final TableEntryList tableEntryList = new TableEntryList();

    for (int i = 0; i < mibVarNameList.length; i++) {

      final ObjectType mibObjectType = mib.getObjectType(processedMibNameArray[i]);
      // Enum columns are encoded with the integer converter.
      if (mibObjectType.getSyntax().isEnum()) {
        tableEntryList.add(mibObjectType.getName(),
                           Converter.INTEGER_CONVERTER.convert2ASN1Object(valList[i]));
        continue;
      }

      // For InetAddress columns the address type is detected from the string itself; when the MIB
      // links a type column, that column is added to the write with the detected type, so address
      // and type are written together.
      if (MIBUtils.isInetAddress(mibObjectType)) {

        final Integer addressType = EditorUtilities.getInetAddressType(valList[i],
                                                                       EditorUtilities.AddressType.ALL_ADDRESS_TYPES);
        final OctetString asn1ConvertedOctetString = (OctetString)EditorUtilities.getInetAddressConverter(addressType)
                                                                                 .convert2ASN1Object(valList[i]);

        final ObjectType addressTypeObjectType = (ObjectType)MIBUtils.getInetAddressDependency(mibObjectType);
        if (null != addressTypeObjectType) {
          final String typeMibVarName = getMibNameWithNameSpace(addressTypeObjectType.getName());
          involvedMibVarNamesAndIndex.add(typeMibVarName);
          tableEntryList.add(typeMibVarName, Converter.INTEGER_CONVERTER.convert2ASN1Object(addressType.toString()));
        }

        tableEntryList.add(mibObjectType.getName(), asn1ConvertedOctetString);

        continue;
      }

      if (MIBUtils.isInetAddressPrefix(mibObjectType)) {
        tableEntryList.add(mibObjectType.getName(),
                           Converter.IPADDR_PREFIX_GAUGE_CONVERTER.convert2ASN1Object(valList[i]));
        continue;
      }
      final Converter<?> converter = getSyntaxConverter(mibObjectType);
      tableEntryList.add(mibObjectType.getName(), converter.convert2ASN1Object(valList[i]));
    }

    // The table is built over all involved names, including any added type columns, so it covers
    // every column in tableEntryList.
    final DefaultMibTable tableToUpdate = new DefaultMibTable(mib, this,
                                                              involvedMibVarNamesAndIndex.toArray(new String[involvedMibVarNamesAndIndex.size()]));
    final MibTableEntry tableEntryToUpdate = tableToUpdate.getOrCreateEntry(new Oid(index));
    tableEntryToUpdate.writeValue(tableEntryList);
  }

  // ********************************************************************
  public boolean setSnmpVal(final String mibVarNameWithIndex, final String valStr)
                                                                                   throws SnmpException {

    // Same name.index splitting as getSnmpVal(String).
    String mibVarName = mibVarNameWithIndex;
    String index = "";
    final int pos = mibVarName.indexOf('.');
    if (pos != -1) {
      index = mibVarName.substring(pos + 1);
      mibVarName = mibVarName.substring(0, pos);
    }
    return setSnmpVal(mibVarName, index, valStr);
  }

  // ********************************************************************
  public void setSnmpValUncaught(final String mibVarNameWithIndex, final String valStr)
                                                                                       throws InterruptedException,
                                                                                       NotConvertableException,
                                                                                       SnmpException {

    String mibVarName = mibVarNameWithIndex;
    String index = "";
    final int pos = mibVarName.indexOf('.');
    if (pos != -1) {
      index = mibVarName.substring(pos + 1);
      mibVarName = mibVarName.substring(0, pos);
    }
    setSnmpValUncaught(mibVarName, index, valStr);
  }

  // ********************************************************************
  public boolean setSnmpVal(final String mibVarName, final String index, final String valStr)
                                                                                              throws SnmpException {

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.finer("" + mibVarName + "." + index + ": " + valStr);
    }
    // A single-variable write goes through setSnmpVals and shares its error handling and boolean
    // result.
    return setSnmpVals(new String[] {mibVarName}, index, new String[] {valStr});
  }

  // ********************************************************************
  public void setSnmpValUncaught(final String mibVarName, final String index, final String valStr)
                                                                                                  throws InterruptedException,
                                                                                                  NotConvertableException,
                                                                                                  SnmpException {

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.finer("" + mibVarName + "." + index + ": " + valStr);
    }

    setSnmpValsUncaught(new String[] {mibVarName}, index, new String[] {valStr});
  }

  // ********************************************************************
  public boolean setSnmpTable(final MibTable mibVarValueListList) throws TimeoutPduException {

    return true;
  }

  // ********************************************************************

  public String resolveMibName(final String attrStr) {

    // Returns the numeric OID of the namespace-resolved name, or an empty string on any Throwable,
    // for example when the name is unknown and getAttribute yields null.
    try {
      final String fqName2 = mib.getAttribute(getMibNameWithNameSpace(attrStr))
          .getObjectId().toString();
      return fqName2;
    } catch (final Throwable t) {
      if (LOGGER.isLoggable(Level.INFO)) {
        LOGGER.info("Error resolving MIB name " + attrStr + ". " + t);
      }
      return "";
    }
  }

  // ********************************************************************
  public String resolveMibNameWithInstance(final String attrNameWithIndexStr) {

    // Resolves each dot separated part on its own: numeric parts are kept, names become their OID
    // from this agent's Mib or else the global one, and unresolvable parts are kept as written.
    // "ifDescr.3", for example, becomes the ifDescr OID followed by ".3"; a part too large for
    // int, such as 4294967295, fails parseInt, is tried as a name and ends up appended unchanged.
    if (attrNameWithIndexStr == null) {
      return "";
    }
    final StringBuilder resolvedMibNameWithInstance = new StringBuilder();
    final String[] attrNameWithIndexStrParts = attrNameWithIndexStr.split("\\.");
    for (final String attrNameWithIndexStrPart : attrNameWithIndexStrParts) {
      if (resolvedMibNameWithInstance.length() > 0) {
        resolvedMibNameWithInstance.append(".");
      }
      try {
        Integer.parseInt(attrNameWithIndexStrPart);
        resolvedMibNameWithInstance.append(attrNameWithIndexStrPart);
      } catch (final NumberFormatException nfe) {
        try {
          MibAttribute mibAttr = null;
          mibAttr = mib.getAttribute(getMibNameWithNameSpace(attrNameWithIndexStrPart));
          if (mibAttr == null) {
            mibAttr = Mib.getMib().getAttribute(getMibNameWithNameSpace(attrNameWithIndexStrPart));
          }
          resolvedMibNameWithInstance.append(mibAttr.getObjectId().toString());
        } catch (final Throwable t) {
          resolvedMibNameWithInstance.append(attrNameWithIndexStrPart);
        }
      }
    }
    return resolvedMibNameWithInstance.toString();
  }

  // ********************************************************************
  public String resolveOidStr(final String oidStr) {

    // Maps an OID back to the attribute name from this agent's Mib; when there is no match, or the
    // lookup throws, a message is logged and the OID string is returned unchanged.
    try {
      final MibAttribute mibAttr = mib.getMibAttribute(new Oid(oidStr), true);
      final String attrNamePrefix = "";
      String attrName = null;
      if (mibAttr != null) {
        attrName = mibAttr.getName();
      }
      if (mibAttr != null && attrName.length() > 0) {
        return attrNamePrefix + attrName;
      }
      LOGGER.warning("can't resolve oid " + oidStr);
    } catch (final Exception e) {
      LOGGER.severe("Error resolving oid " + oidStr);
      LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
    }
    return oidStr;
  }

  // ********************************************************************
  public boolean snmpV1Reachable() {

    return snmpReachable("1");
  }

  public boolean snmpV3Reachable() {

    return snmpReachable("3");
  }

  /**
   * Probes with a temporary Agent built on a clone of the configuration set to the requested
   * version; reachable means a non-empty value for snmpAccessCheckVariable. The probe agent gets
   * no namespace list, so that variable is resolved as written.
   */
  private boolean snmpReachable(final String snmpVersionStr) {

    boolean rc = false; // reachable
    final SnmpConfigurationEntry snmpConfigClone = (SnmpConfigurationEntry)getSnmpConfig()
        .clone();
    // Asking for v1 while v3 is configured without a read community answers false without sending
    // anything.
    if (snmpConfigClone.getVersion().equals("3") && snmpVersionStr.equals("1")
        && snmpConfigClone.getGetCommunity().isEmpty()) {
      return false;
    }

    snmpConfigClone.setVersion(snmpVersionStr);
    final Agent agent = new Agent(mib);
    agent.setIpAddr(ipAddr, snmpPort);
    agent.setSnmpConfig(snmpConfigClone);

    // Timeouts and other SNMP errors only get logged and leave rc false.
    try {
      final MibVariable secLevel = agent.getSnmpVal(snmpAccessCheckVariable);
      if (secLevel == null || secLevel.getValue().equals("")) {
        rc = false;
      } else {
        rc = true;
      }
    } catch (final TimeoutPduException e) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Agent: " + getIpAddr() + ", TIMEOUT bei snmpReachable() e: " + e);
      }
    } catch (final SnmpException e) {
      if (ExceptionUtilities.isCausedBy(e, NoRouteToHostException.class)) {
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Agent: " + getIpAddr() + ", NoRouteToHost bei snmpReachable() e: " + e);
        }
      } else {
        LOGGER.severe("Agent: " + getIpAddr() + "" + e);
      }
    }

    return rc;
  }

  public int snmpV1Access() {

    return snmpAccess("1");
  }

  public int snmpV3Access() {

    return snmpAccess("3");
  }

  private int snmpAccess(final String snmpVersionStr) {

    // Returns -1 when the access check variable cannot be read, 0 when it can be read, and 1 when
    // writing the write check variable's current value back also succeeds; the value written is
    // the one just read, so the device setting stays the same.
    int rc = -1; // unreachable
    final SnmpConfigurationEntry snmpConfigClone = (SnmpConfigurationEntry)getSnmpConfig()
        .clone();
    if (snmpConfigClone.getVersion().equals("3") && snmpVersionStr.equals("1")
        && snmpConfigClone.getGetCommunity().isEmpty()) {
      return -1;
    }

    snmpConfigClone.setVersion(snmpVersionStr);

    // The probe uses MAX_SNMP_RESPONSE_TIME with 2 retries and, unlike snmpReachable, shares this
    // agent's namespace list.
    snmpConfigClone.setTimeOut(MAX_SNMP_RESPONSE_TIME);
    snmpConfigClone.setRetries(2);
    final Agent agent = new Agent(mib);

    agent.setIpAddr(ipAddr, snmpPort);
    agent.setSnmpConfig(snmpConfigClone);
    agent.snmpNameSpaceArray = snmpNameSpaceArray;

    try {
      final MibVariable secLevel = agent.getSnmpVal(snmpAccessCheckVariable);
      if (secLevel == null || secLevel.getValue().length() == 0) {
        rc = -1;
      } else {
        rc = 0;
        final MibVariable mibVar = agent.getSnmpVal(snmpWriteAccessCheckVariable);

        if (mibVar != null) {
          // setSnmpVal returns false on conversion and other non-SNMP failures, which leaves rc at
          // 0; a thrown SNMP error is logged by the catch blocks below with rc also at 0.
          if (agent.setSnmpVal(snmpWriteAccessCheckVariable, mibVar.getValue())) {
            rc = 1;
          }
        }
      }
    } catch (final TimeoutPduException e) {
      LOGGER.log(Level.FINE, "Agent: {0}, TIMEOUT bei snmpAccess() e: {1}, snmpVersion{2}",
                 new Object[] {
                   getIpAddr(),
                   e,
                   snmpVersionStr});

    } catch (final SnmpException e) {
      LOGGER.log(Level.FINE, "",
                 new Object[] {
                   getIpAddr(),
                   e});
    }

    return rc;
  }

  public boolean changeSnmpV3Access(final String secLevel, final String authProto,
                                    final String authPassword, final String securityName,
                                    final String privPassword, final String passwordKey,
                                    final String privProto, final String salt) {

    boolean rc = false;

    try {
      // Adds a v3 user through UserManagementV3 on this agent; the last two arguments are derived
      // from privPassword and from whether privProto is "DES". Any exception makes the result
      // false.
      final UserManagementV3 userMgmt = new UserManagementV3();
      userMgmt.setAgent(this);
      userMgmt.addNewUser(new OctetString(securityName),
                          new OctetString(passwordKey), new OctetString(salt), secLevel, authProto,
                          authPassword, privPassword.equals(""), privProto.equals("DES"));
      if (secLevel.equals(securityName)) {
        System.err.println("Modify User: " + secLevel + ": todo!!!");
      } else {
        userMgmt.addEntryToVACM(new OctetString(securityName), secLevel);
        System.err.println("Remove User: " + secLevel + ": todo!!!");
      }
      rc = true;
    } catch (final Exception e) {
    }
    return rc;
  }

  // ********************************************************************
  public boolean isAlive() {

    // Ping is tried first; SNMP is probed with the configured version only when ping fails, so a
    // device that answers ping counts as alive without any SNMP traffic.
    if (ping()) {
      return true;
    }

    final String snmpVersionStr = getSnmpConfig().getVersion();
    return snmpReachable(snmpVersionStr);
  }

  public void setSnmpReachability(final ModelContainer dmc, final String snmpVersionStr,
                                  final boolean reachable) {

    // Writes the protocol property, then each version branch compares with its remembered flag
    // and, only on a change, updates it, tells the Poller and fires listeners; repeated calls with
    // the same value produce no events.
    setProtocolReachability(dmc, snmpVersionStr, reachable);

    if (snmpVersionStr.equals("") && wasReachableSnmpV1 != reachable) {
      wasReachableSnmpV1 = reachable;
      Poller.getPoller().reachabilityChanged(this, wasReachableSnmpV1);
      fireReachabilityChanged(snmpVersionStr, reachable);
    }

    if (snmpVersionStr.equals("") && wasReachableSnmpV3 != reachable) {
      wasReachableSnmpV3 = reachable;
      Poller.getPoller().reachabilityChanged(this, wasReachableSnmpV3);
      fireReachabilityChanged(snmpVersionStr, reachable);
    }
  }

  public void fireReachabilityChanged(final String protocol, final boolean reachable) {

    // Listeners are called on a copy taken under the lock, so a listener may add or remove
    // listeners during the call; an exception from one listener is printed and the others are
    // still called.
    List<ReachabilityListener> listeners = null;
    synchronized (reachabilityListeners) {
      listeners = new ArrayList<ReachabilityListener>(reachabilityListeners);
    }
    for (final ReachabilityListener rl : listeners) {
      try {
        rl.reachabilityChanged(this, protocol, reachable);
      } catch (final Exception e) {
        e.printStackTrace();
      }

    }
  }

  public boolean wasReachableSnmp() {

    // Returns the remembered flag matching the configured version key, or false if neither branch
    // matches.
    final String configuredVersion = getConfiguredSnmpVersion();
    if (configuredVersion.equals("")) {
      return wasReachableSnmpV1;
    }
    if (configuredVersion.equals("")) {
      return wasReachableSnmpV3;
    }
    return false;

  }

  public void setProtocolReachability(final ModelContainer dmc, final String protocol,
                                      final boolean reachable) {

    final ModelContainer dmd = ModelContainer.getProtocolProperty(dmc, protocol);

    // Does nothing when the container has no property for the protocol; reachable stores "Yes".
    if (dmd != null) {
      if (reachable) {
        dmd.setUserValue("Yes", false);
      } else {
        dmd.setUserValue("", false);
      }
    }
  }

  private boolean getProtocolReachability(final ModelContainer dmc, final String protocol) {

    final ModelContainer dmd = ModelContainer.getProtocolProperty(dmc, protocol);
    if (dmd != null) {
      // Only the exact value "Yes" counts as reachable, and a missing property counts as
      // unreachable.
      return dmd.getValue().equals("Yes");
    }
    return false;
  }

  // ********************************************************************
  public boolean ping() {

    return pingAgent.ping();
  }

  public PingAgent.PingResult doPing() {

    return pingAgent.doPing();
  }

  private PingAgent.PingResult pingInternal(final InetAddress ia, final int maxWaitTimeoutSec,
                                            final int ttl) throws SocketException {

    return null;
  }

  // ********************************************************************
  private boolean pingViaExternalPingexe(final InetAddress inetAddr, final int numRetries)
                                                                                           throws InterruptedException,
                                                                                           IOException {

    return false;
  }

  private boolean pingViaIsReachable(final InetAddress inetAddr, final int maxToutMilliSec)
                                                                                           throws IOException {

    return false;
  }

  public long getAgentId() {

    // The hash code widened to long, so the id is only as distinct as hashCode() is.
    return hashCode();
  }

  // ********************************************************************
  private HiDiscoveryAgent hiDiscoveryAgent = null;

  public boolean hiDiscoverySignal() {

    return hiDiscoveryAgent.hiDiscoverySignal();
  }

  public String hiDiscoveryGetProductName() {

    return hiDiscoveryAgent.hiDiscoveryGetProductName();
  }

  public String hiDiscoveryGetVendorName() {

    return hiDiscoveryAgent.hiDiscoveryGetVendorName();
  }

  public String hiDiscoveryGetStationName() {

    return hiDiscoveryAgent.hiDiscoveryGetStationName();
  }

  public String hiDiscoveryGetMacAddr(final int expectedMacAddrLen) {

    return hiDiscoveryAgent.hiDiscoveryGetMacAddr(expectedMacAddrLen);
  }

  public String[] hiDiscoveryGetIpParams() {

    return hiDiscoveryAgent.hiDiscoveryGetIpParams();
  }

  public int hiDiscoveryIsWritable() {

    return hiDiscoveryAgent.hiDiscoveryIsWritable();
  }

  public String[] hiDiscoveryGetAllParams() {

    return hiDiscoveryAgent.hiDiscoveryGetAllParams();
  }

  public boolean hiDiscoverySetStationName(final String name) {

    return hiDiscoveryAgent.hiDiscoverySetStationName(name);
  }

  public boolean hiDiscoverySetMacAddr(final String macAddr) {

    return false;
  }

  public boolean hiDiscoverySetIpParams(final String ipAddr, final String netMask,
                                        final String gatewayIpAddr) {

    return hiDiscoveryAgent.hiDiscoverySetIpParams(ipAddr, netMask, gatewayIpAddr);
  }

  public boolean hiDiscoverySetAllParams(final String name, final String ipAddr,
                                         final String netMask, final String gatewayIpAddr) {

    return hiDiscoveryAgent.hiDiscoverySetAllParams(name, ipAddr, netMask, gatewayIpAddr);
  }

  /**
   * Receives the IP from setIpAddr; the methods below pass their calls straight to it.
   */
  private EthernetIpAgent ethernetIpAgent = null;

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
   * Ping sub-agent, kept on the current IP by setIpAddr and used by ping, doPing and isAlive.
   */
  private PingAgent pingAgent = null;

  public String getSystemTime() {

    // Local time of this host, not of the device.
    return new Date().toString();
  }

  public String calcSystemTime(final long ifTicksTime) {

    // Turns a tick count into the wall-clock time that lies that far before now: 500 ticks are
    // 5000 ms, so the result is the current millis minus 5000, wrapped in a __TIME__(...) marker.
    final long millis = System.currentTimeMillis();
    final long ticks = ifTicksTime * 10; // ticks *10 => millis
    final long ifTime = millis - ticks;
    return "__TIME__(" + ifTime + ")";
  }

  public String getTrapReceiverList(final Device device) {

    // Runs the IsTrapDest SNMP action for the device through the model's action handler; a null or
    // failed result gives an empty string, a successful one is cast to the trap destination result
    // to read its list.
    final ActionParamsTrapDestMgmt actionParams = new ActionParamsTrapDestMgmt(ActionProtocolMgmt.SNMP);
    actionParams.setCommand(ActionParamsTrapDestMgmt.Command.IsTrapDest);
    actionParams.setIpAddress(device.getIpAddr());

    final ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler()
                                                       .runAction(device, device.getPsm(), actionParams);
    final String trapDestList = (retVals != null && retVals.isSuccess()) ? ((ActionRetValsTrapDestMgmt)retVals).getTrapDestList()
                                                                        : "";
    return trapDestList;
  }

  public void processTrap(final Trap trap) {

    // A null trap is ignored; any other trap sets trapReceived, which checkIsTrapDestination
    // clears before its test.
    if (trap != null) {
      trapReceived = true;
    }
  }

  /**
   * Pairs a resolved value with the Mib it came from, so requestSnmpVal and getSnmpValUncaught
   * look up object types in the Mib where the name was found rather than always in the agent's
   * own.
   */
  private class MibResolveResult<R> {

    final R resolveResult;
    final Mib mibUsed;

    public MibResolveResult(final R resolveResult, final Mib mibUsed) {
      this.resolveResult = resolveResult;
      this.mibUsed = mibUsed;
    }
  }

  public static CaptureDevice getDevice() {
    return HiDiscoveryAgent.getDevice();
  }

  public static long getSendDelay() {
    long delay = 0;
    try {
      // Converts requests per second into a delay in milliseconds with integer division: 4 gives
      // 250, 3000 gives 0. A zero, non-numeric or unset property leaves the delay at 0.
      final long guessesPerSec = Long.parseLong(SNMP_GUESS_DELAY.getValue());
      if (guessesPerSec != 0) {
        delay = 1000 / guessesPerSec;
        LOGGER.log(Level.FINER, "Using a send delay of {0}ms", delay);
      }
    } catch (final Exception e) {
      // well, we can't handle that
    }
    return delay;
  }

  public String getMibNameWithNameSpace(final String mibNameToProcess) {

    // Gives the namespace-resolved name, or the name unchanged when no Mib knows it.
    return getMibNameResolveResultWithNameSpace(mibNameToProcess).resolveResult;
  }

  private MibResolveResult<String> getMibNameResolveResultWithNameSpace(final String mibNameToProcess) {

    final MibResolveResult<String> result;

    result = checkMibNameGetFullQualified(mibNameToProcess);
    // When neither Mib knows the name, a SEVERE message is logged and the unresolved name is
    // paired with the global Mib, so callers always get a result object.
    if (null == result) {

      LOGGER.log(Level.SEVERE, "Mib Variable not found: {0}, Agent: {1}",
                 new Object[] {
                   mibNameToProcess,
                   getIpAddr()});
      return new MibResolveResult<String>(mibNameToProcess, Mib.getMib());
    }

    return result;

  }

  private String[] getMibNameWithNameSpace(final String[] mibNameArrayToProcess) {

    // Resolves each name on its own, keeping the order, so index i of the result belongs to index
    // i of the input.
    final String[] mibNameArrayWithNS = new String[mibNameArrayToProcess.length];

    for (int i = 0; i < mibNameArrayToProcess.length; i++) {
      mibNameArrayWithNS[i] = getMibNameWithNameSpace(mibNameArrayToProcess[i]);
    }
    return mibNameArrayWithNS;
  }

  private MibResolveResult<String> checkMibNameGetFullQualified(final String mibNameToProcess) {

    MibResolveResult<String> result;

    // Tries this agent's Mib first and the global Mib only when that fails.
    result = checkMibNameResolveResultGetFullQualified(mibNameToProcess, mib);

    if (null == result) {

      result = checkMibNameResolveResultGetFullQualified(mibNameToProcess, Mib.getMib());
    }

    return result;
  }

  private MibResolveResult<String> checkMibNameResolveResultGetFullQualified(final String mibNameToProcess,
                                                                             final Mib mibToUse) {

    final String resolveResult = checkMibNameGetFullQualified(mibNameToProcess, mibToUse);

    if (resolveResult != null) {

      return new MibResolveResult<String>(resolveResult, mibToUse);
    }

    return null;
  }

  private String checkMibNameGetFullQualified(final String mibNameToProcess, final Mib mibToUse) {

    // Without namespaces the name is looked up directly and its fully qualified form returned, or
    // null when the Mib does not know it.
    if (snmpNameSpaceArray == null) {
      final MibAttribute var = mibToUse.getAttribute(mibNameToProcess);
      return var == null ? null : var.getFullyQualifiedName();
    }
    final String separator = "::";
    if (mibNameToProcess.contains(separator)) {
      final String[] mibVarNameParts = mibNameToProcess.split(separator);
      final String nameSpace = mibVarNameParts[0];
      // "$NameSpace2::x" with prefixes A and B becomes "B::x". "$NameSpace0", "$NameSpace3" or a
      // non-numeric suffix throws inside the try, is logged and gives null, so the caller tries
      // the global Mib, gets null again and falls back to the raw name.
      if (nameSpace.indexOf("$NameSpace") == 0) {
        final String nsStr = nameSpace.replaceFirst("\\$NameSpace", "");
        try {
          final int ii = Integer.parseInt(nsStr);
          final String result = snmpNameSpaceArray[ii - 1] + separator + mibVarNameParts[1];
          return result;
        } catch (final Exception e) {
          LOGGER.log(Level.SEVERE, "Error parsing mib variable ''{0}'': {1}",
                     new Object[] {
                       mibNameToProcess,
                       e.toString()});
          e.printStackTrace();
          return null;
        }
      }
      // Any other qualified name is accepted as written without checking that the Mib knows it.
      return mibNameToProcess;
    }
    if (mibToUse.getAttribute(mibNameToProcess) != null) {
      return mibNameToProcess;
    }
    // Prefixes are tried in list order and the first known name wins: with prefixes A and B and a
    // name known only as B::x, A::x is tried first and then B::x is returned.
    for (int ii = 0; ii < snmpNameSpaceArray.length; ii++) {
      final String mNameNew = snmpNameSpaceArray[ii] + separator + mibNameToProcess;
      if (mibToUse.getAttribute(mNameNew) != null) {
        return mNameNew;
      }
    }

    return null;
  }

  public boolean modbusTcpReachable() {

    // Modbus TCP queries go to the sub-agent that setIpAddr keeps on the current IP; the overloads
    // with unitID address a specific unit.
    return modbusTcpAgent.modbusTcpReachable();
  }

  public boolean modbusTcpReachable(final int unitID) {

    return modbusTcpAgent.modbusTcpReachable(unitID);
  }

  public String[] modbusTcpReadDeviceIdentity(final boolean extended) {

    return modbusTcpAgent.modbusTcpReadDeviceIdentity(extended);
  }

  public String[] modbusTcpReadDeviceIdentity(final boolean extended, final int unitID) {

    return modbusTcpAgent.modbusTcpReadDeviceIdentity(extended, unitID);
  }

  private ModbusAgent modbusTcpAgent;

  // ********************************************************************
  static class MultiConnectionFactory {

    /**
     * Supplies the SNMP connection handed to the superclass constructor.
     */
    static SNMPSyncConnection createMultiConnection() {

      return new MultiConnection();
    }
  }

  // ********************************************************************

  // for formatting values for property editors
  public static Converter<?> getSyntaxConverter(final ObjectType variable) {

    final Syntax syntax = variable.getSyntax();
    // One specific fully qualified name is forced to the ASCII converter; every other variable
    // uses the editor converter for its syntax.
    if (variable.getFullyQualifiedName2().getName().equals("")) {
      return Converter.ASCII_CONVERTER;
    }
    return EditorUtilities.getSyntaxConverter(syntax);
  }

  public static ApplicationProperty geMaxPingTimeoutSec() {

    // Ping timeout settings are static fields on PingAgent; these accessors read and replace them
    // for all agents at once.
    return PingAgent.MAX_PING_TIMEOUT_SEC;
  }

  public static void setMaxPingTimeOutSec(final ApplicationProperty MAX_PING_TIMEOUT_SEC) {

    PingAgent.MAX_PING_TIMEOUT_SEC = MAX_PING_TIMEOUT_SEC;
  }

  public static ApplicationProperty getMaxPingResponseMilliSec() {

    return PingAgent.MAX_PING_RESPONSE_MILLISEC;
  }

  public static void setMaxPingResponseMilliSec(final ApplicationProperty MAX_PING_RESPONSE_MILLISEC) {

    PingAgent.MAX_PING_RESPONSE_MILLISEC = MAX_PING_RESPONSE_MILLISEC;
  }

  public static int getMaxPingDefaultTimeoutSec() {

    // Fixed defaults of 10 seconds and 500 milliseconds, independent of the current PingAgent
    // settings.
    return 10;
  }

  public static int getMaxPingDefaultResponseMilliSec() {

    return 500;
  }

  public final static int HTTP_DOWNLOAD = 1;
  public final static int HTTP_UPLOAD = 2;

  public String[] httpOperation(final Device device,
                                final ConfigVariableBuilder configVariableBuilder,
                                final HttpOperationMgmt httpOprtn) {
    URL url = null;
    String fileExtension = "";
    HttpCommand httpCommand = null;
    // Only Download is handled; any other operation type, a missing GUI container, a module
    // identifier that matches no branch or any failure ends in two empty strings.
    switch (httpOprtn.getType()) {
      case Download:
        final GuiContainerImpl guiContainer = device.getDeviceGuiContainer();
        if (guiContainer == null) {
          if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "gui container null for {0} (most probably during device refreshing) ",
                       device.getIpAddr());
          }
          break;
        }
        // The device's configuration variables are built from its GUI container before the
        // branches below use them to fill file names and login parameters.
        final ConfigObject configObjectWithVariables = configVariableBuilder.buildVariables(guiContainer);

        try {

          // The eagle20 branch first triggers a file action on the device through SNMP SETs; the
          // boolean results are not checked, so only thrown SNMP exceptions stop the sequence.
          if (device.getPsm().getModuleIdentifier().contains("eagle20")) {
            setSnmpVal("", "2");
            setSnmpVal("hmSec2FMActionItemType.0", "1");
            setSnmpVal("hmSec2FMActionSourceType.0", "3");
            setSnmpVal("hmSec2FMActionDestinationType.0", "1");
            setSnmpVal("hmSec2FMActionDestinationData.0",
                       ConfigVariableBuilder.formatIpAddress(device.getIpAddr()));
            setSnmpVal("hmSec2FMActionActivate.0", "2");
            getSnmpVal("hmSec2FMActionActivateResult.0");
            // Polls the action status without pausing while it reads 2, for at most 1501 loop
            // passes, then reads the result once; each read goes through getSnmpVal, so a timeout
            // ends the whole download.
            int j = 0;
            while (getSnmpVal("hmSec2FMActionStatus.0").getIntValue() == 2
                   && j <= 1500) {
              j++;
            }
            getSnmpVal("hmSec2FMActionResult.0");

            // A port of 0 read from the device falls back to the standard HTTPS port.
            int tcpPort = getSnmpVal("hmSec2WebHttpsPortNumber", "0").getIntValue();
            if (tcpPort == 0) {
              tcpPort = HTTPConstants.Protocol.HTTPS.getStandardPort();
            }

            httpCommand = new HttpCommand(true,
                                          "$ConfigFile",
                                          true,
                                          true,
                                          "",
                                          String.valueOf(tcpPort),
                                          "",
                                          HttpCommandImplementation.ProductFamilyType.Eagle,
                                          HttpCommandImplementation.FileType.Config,
                                          "");
            fileExtension = ".cfg";
            url = URLBuilder.buildDownloadEagleConfigurationURL(this,
                                                                tcpPort,
                                                                ConfigVariableBuilder.formatIpAddress(device.getIpAddr())
                                                                    + fileExtension,
                                                                "");
          } else if (device.getPsm().getModuleIdentifier().contains("platform4")) {
            int tcpPort = getSnmpVal("hmSysHttpsPortNumber", "0").getIntValue();
            if (tcpPort == 0) {
              tcpPort = HTTPConstants.Protocol.HTTPS.getStandardPort();
            }

            // HTTPS use is decided by probing the port; without HTTPS the URL uses the standard
            // HTTP port rather than a port read from the device.
            final boolean isHttpsEnabled = HTTPSUtilities.supportsHttps(getInetAddress(), tcpPort);
            final int httpPort = HTTPConstants.Protocol.HTTP.getStandardPort();

            fileExtension = "";

            final String swVersion = getSnmpVal("", "0").getDisplayValue();

            // An empty version string aborts with a RuntimeException whose message is matched in
            // the catch block to log a dedicated hint.
            if (swVersion.isEmpty()) {
              throw new RuntimeException("Cannot retrieve agent version through SNMP");
            }

            final HmFirmwareVersionParser parser = new HmFirmwareVersionParser();
            parser.parse(swVersion);
            final String version = parser.getVersion();

            if (version.startsWith("") || version.startsWith("")) {
              fileExtension = ".cfg";
            }

            httpCommand = new HttpCommand(true,
                                          "$ConfigFile",
                                          isHttpsEnabled,
                                          false,
                                          String.valueOf(httpPort),
                                          String.valueOf(tcpPort),
                                          replaceVariables("$CONFIG_TYPE",
                                                           (HashMap)configObjectWithVariables.objProperties)
                                              + fileExtension,
                                          HttpCommandImplementation.ProductFamilyType.Platform4,
                                          HttpCommandImplementation.FileType.Config,
                                          "");
            url = URLBuilder.buildDownloadPlatform4ConfigURL(HTTPSUtilities.getHttpsOrHttpProtocol(isHttpsEnabled),
                                                             replaceVariables("$CONFIG_TYPE",
                                                                              (HashMap)configObjectWithVariables.objProperties)
                                                                 + fileExtension,
                                                             this,
                                                             isHttpsEnabled ? tcpPort
                                                                 : httpPort);
          } else if (device.getPsm().getModuleIdentifier().contains("platform5")) {
            // Both ports are read from the device, each falling back to its standard port when the
            // device reports 0.
            int tcpPortHttps = getSnmpVal("hm2WebHttpsPortNumber", "0").getIntValue();
            int tcpPortHttp = getSnmpVal("hm2WebHttpPortNumber", "0").getIntValue();

            if (tcpPortHttps == 0) {
              tcpPortHttps = HTTPConstants.Protocol.HTTPS.getStandardPort();
            }
            if (tcpPortHttp == 0) {
              tcpPortHttp = HTTPConstants.Protocol.HTTP.getStandardPort();
            }

            final boolean isHttpsEnabled = HTTPSUtilities.supportsHttps(getInetAddress(), tcpPortHttps);

            fileExtension = ".xml";

            httpCommand = new HttpCommand(true,
                                          "$ConfigFile",
                                          isHttpsEnabled,
                                          false,
                                          String.valueOf(tcpPortHttp),
                                          String.valueOf(tcpPortHttps),
                                          configObjectWithVariables.objProperties.get("")
                                              + fileExtension,
                                          HttpCommandImplementation.ProductFamilyType.Platform5,
                                          HttpCommandImplementation.FileType.Config,
                                          "");

            url = Platform5URLBuilder.buildPlatform5DownloadURL(HTTPSUtilities.getHttpsOrHttpProtocol(isHttpsEnabled),
                                                                getIpAddr(),
                                                                isHttpsEnabled ? tcpPortHttps
                                                                    : tcpPortHttp,
                                                                Platform5URLBuilder.FileType.CONFIG,
                                                                Platform5URLBuilder.Location.RUNNING_CONFIG,
                                                                null);

          }

          else if (device.getPsm().getModuleIdentifier().contains("")
                   || device.getPsm().getModuleIdentifier().contains("batwlc")) {
            // This branch uses HTTP only and fills the configuration's web credentials into the
            // login query; getSnmpConfig must be a DeviceCredentialsEntry, and a
            // ClassCastException otherwise is caught below as a RuntimeException.
            final int tcpPort = getSnmpVal("hmSetupHttpPort", "0").getIntValue();

            final int tcpPortHttp = tcpPort != 0 ? tcpPort
                                                 : HTTPConstants.Protocol.HTTP.getStandardPort();

            final String userName = ((DeviceCredentialsEntry)getSnmpConfig()).getWebUserName();
            final String password = ((DeviceCredentialsEntry)getSnmpConfig()).getWebPassword();
            fileExtension = "";

            httpCommand = new HttpCommand(true,
                                          "$ConfigFile",
                                          false,
                                          true,
                                          String.valueOf(tcpPortHttp),
                                          String.valueOf(tcpPortHttp),
                                          replaceVariables("$CONFIG_TYPE",
                                                           (HashMap)configObjectWithVariables.objProperties)
                                              + fileExtension,
                                          HttpCommandImplementation.ProductFamilyType.Bat54Rail,
                                          HttpCommandImplementation.FileType.Config,
                                          "");

            url = Bat54RailURLBuilder.buildDownloadConfigurationURL("http",
                                                                    getIpAddr(),
                                                                    tcpPortHttp,
                                                                    Bat54RailURLBuilder.resolveTokens(replaceVariables("loginname=$LoginName&passwort=$Password",
                                                                                                                       (HashMap)configObjectWithVariables.objProperties),
                                                                                                      userName,
                                                                                                      password));

          }

          // A non-empty download is returned as text, decoded with the platform default charset,
          // together with the file extension; an empty download gives two empty strings.
          if (httpCommand != null && url != null) {
            final byte[] cfg = httpCommand.getDataAsByteArray(url, this).toByteArray();

            if (cfg.length > 0) {
              return new String[] {new String(cfg), fileExtension};
            }

            return new String[] {"", ""};
          }
        } catch (SnmpException | IOException | TimeoutException | ActionException | RuntimeException e) {

          // Failures are logged with their class and message, and for some types a second message
          // with a likely cause follows; ConnectException is caught by this block because it is an
          // IOException.
          LOGGER.log(Level.SEVERE, String.format("Device Configuration Download : %s : %s",
                                                 e.getClass().getName(),
                                                 e.getMessage() == null ? "No message" : e.getMessage()));
          if (e instanceof TimeoutPduException) {

            LOGGER.log(Level.SEVERE,
                       String.format("",
                                     "Timeout during preliminary snmp operation",
                                     "Either device is not reachable, snmp is disabled on device, or invalid snmp credentials"));
          }

          if (e instanceof ConnectException) {
            LOGGER.log(Level.SEVERE,
                       String.format("",
                                     "HTTP Conection cannot be established",
                                     "HTTPS/HTTP protocols might be disabled."));
          }

          if (e instanceof ActionException) {
            LOGGER.log(Level.SEVERE,
                       String.format("",
                                     "Download error",
                                     "Invalid or not admin WEB credentials used."));
          }

          if (e instanceof RuntimeException
              && "Cannot retrieve agent version through SNMP".equals(e.getMessage())) {
            LOGGER.log(Level.SEVERE,
                       String.format("",
                                     "Preliminary snmp operation failed",
                                     "Either snmp is disabled on device, or invalid snmp credentials"));

          }
        }

        break;
      default:
        break;
    }

    return new String[] {"", ""};
  }

  public static String replaceVariables(final String stringWithVariables,
                                        final HashMap variablesMapping) {

    // Replaces recursively by default; see the private overload for how passes repeat.
    return replaceVariables(stringWithVariables, variablesMapping, true);
  }

  // Replace recursively
  private static String replaceVariables(final String stringWithVariables,
                                         final HashMap variablesMapping,
                                         final boolean replaceRecursively) {

    // Runs passes that replace every key of the mapping with its value until a pass changes
    // nothing. The loop condition tests the input string, so input without "$" is returned
    // unchanged. With {"$A": "x$B", "$B": "y"}, "$A" reaches "xy" within one or two passes,
    // depending on HashMap iteration order, and the next pass ends the loop. Without recursion the
    // first key that changes anything returns at once.
    String previousAfterReplace,
                               replacedValue = stringWithVariables;

    while (stringWithVariables.contains("$")) { // There are variables

      previousAfterReplace = replacedValue;

      for (final String key : (Set<String>)variablesMapping.keySet()) {

        final String value = (String)variablesMapping.get(key);
        replacedValue = replacedValue.replace(key, value);

        if (!replaceRecursively
            && !previousAfterReplace.equals(replacedValue)) {

          return replacedValue;
        }
      }
      if (replacedValue.equals(previousAfterReplace)) { // Safe way
        break;
      }
    }

    return replacedValue;
  }

  public String getAssociatedStationInterface() throws SocketException {
    // Pings the device through SyncPingPool and returns the host address of the local interface
    // reported in the ping result.
    return SyncPingPool.instance()
        .ping(getInetAddress(), 1000, 3).getInterfaceIpAddress().getHostAddress();
  }
}
