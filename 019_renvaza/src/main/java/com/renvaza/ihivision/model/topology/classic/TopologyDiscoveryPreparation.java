/*
 * Prepares per-device data that later topology steps read: it attaches ports to each device,
 * records virtual IPs, detects which forwarding-database MIB each SNMP device answers, and finds
 * each device's management ports and management MAC address. discoverTopology runs the steps in a
 * fixed order because later ones read what earlier ones stored: checkFdbs sets the FdbInfo and
 * findManagementMacAddresses reads it, and translateToPhysicalIp reads the virtual IPs from
 * fillInVirtualIps. The two network-bound steps run one task per device through a Parallelizer and
 * share synchronized collections between tasks. When the run is aborted, the workers return early
 * and the step throws TopologyAbortedException, which discoverTopology catches silently.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyDiscoveryPreparation extends TopologyDiscovery {
  private final static Logger LOGGER = Logger.getLogger(TopologyDiscoveryPreparation.class.getName());

  @Override
  public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
    // Progress total is three units per device, so ten devices give a total of 30.
    setNumSteps(3 * deviceInfoList.size());

    try {
      // The order matters: findDeviceForMacAddress lookups in the management step come after the
      // inherited buildDeviceIndexByMacAddress call, and the management step needs both the
      // FdbInfo and the virtual IPs set by the earlier calls.
      distributePorts(portList, deviceInfoList);
      fillInVirtualIps(deviceInfoList);
      checkFdbs(deviceInfoList);
      buildDeviceIndexByMacAddress(deviceInfoList);
      findManagementMacAddresses(deviceInfoList, portList);
      
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("--- devices ---");
        for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
          // The catch keeps one failing toString from stopping the debug dump of the remaining
          // devices.
          try {
            LOGGER.fine(deviceInfo.toString());
          } catch (Exception ex) {
            LOGGER.severe(ex.getClass().getName());
          }
        }
      }
    } catch (TopologyAbortedException e) {
    } catch (EthernetException eex) {
      LOGGER.log(Level.SEVERE, "{0}\n{1}", new Object[]{eex.getClass().getName(), ExceptionUtilities.getStackTraceString(eex)});
    }
  }

  /**
   * For each device with SNMP support that is reachable with its configured SNMP version, dot1d is
   * tried first and dot1q second. If neither answers, FdbInfo stays unset and the management step
   * falls back to the ARP cache for that device.
   */
  private void checkFdbs(final List<TopologyDeviceInfo> deviceInfoList) throws TopologyAbortedException {
    Parallelizer.Runnable checker = new Parallelizer.Runnable() {

      @Override
      public void run(Object o) {
        if (isAborted()) {
          return;
        }

        TopologyDeviceInfo deviceInfo = (TopologyDeviceInfo) o;
        Device device = deviceInfo.device;
        setProgress("${TOPOLOGY_PREPARATION_CHECKING_FDB_MIB}: ", device);
        if (device.getPsm() == null || !device.getPsm().getSupportsSnmp()) {
          return;
        }
        
        LOGGER.log(Level.FINE, "Checking FDB access for device {0}", device.getDescriptionString());

        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

        if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
          LOGGER.finer("   is not alive");
          return;
        }

        try {
          LOGGER.fine("   checking dot1d");
          MibVariable mibVar = TopologyIO.instance().getDataSource().getNextSnmpValWithOid(agent, TopologyFdbInfo.DOT1D_BASE_OID);
          String res = mibVar.getValue();
          // A get-next on the base OID can return an OID outside the dot1d subtree when that table
          // is empty, so the prefix check stops a neighbouring object from counting as dot1d
          // support.
          if (res.length() > 0 && mibVar.getOid().beginsWith(TopologyFdbInfo.DOT1D_BASE_OID)) {
            LOGGER.log(Level.FINE, "      dot1d ok, first entry = {0}/{1}", new Object[]{mibVar.getOid(), res});
            deviceInfo.setFdbInfo(new TopologyFdbInfo(TopologyFdbInfo.DOT1D_BASE_OID, null));
            return;
          }

          LOGGER.fine("   checking dot1q");
          List<Integer> fdbIds = queryFdbIds(agent);
          // An empty dot1dFdbDynamicCount table means no dot1q FDB either, so the device keeps no
          // FdbInfo.
          if (fdbIds.size() <= 0) {
            return;
          }

          LOGGER.log(Level.FINE, "      dot1q ok, ids = {0}", fdbIds.size());
          deviceInfo.setFdbInfo(new TopologyFdbInfo(TopologyFdbInfo.DOT1Q_BASE_OID, fdbIds));

        } catch (TimeoutPduException ex) {
          // Marking the configured version unreachable makes the reachability check in
          // findManagementMacAddresses skip this device's SNMP queries later.
          agent.setConfiguredSnmpVersionReachability(device.getDevice(), false);
          
          return;
        } catch (SnmpException ex) {
          ex.printStackTrace();
          return;
        }

      }
    };

    Parallelizer executor = new Parallelizer(getMaxParallelTasks());
    executor.execute(deviceInfoList, checker);

    // Workers return early once aborted; this check turns the abort into an exception for
    // discoverTopology.
    if (isAborted()) {
      throw new TopologyAbortedException();
    }
  }

  /**
   * Entries that are real ports go to their device's port info. Entries for the IP device itself
   * are only a fallback, added to devices that received no port entries at all. If a device has
   * several such entries, the last one in portList wins.
   */
  private void distributePorts(List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
    Map<Device, TopologyDeviceInfo> devInfos = new HashMap<Device, TopologyDeviceInfo>();
    Map<Device, TopologyPort> topologyPortForDevice = new HashMap<Device, TopologyPort>();

    for (TopologyDeviceInfo devInfo : deviceInfoList) {
      devInfos.put(devInfo.device, devInfo);
    }

    for (TopologyPort port : portList) {
      // Each port entry is expected to belong to a device in deviceInfoList, because the map
      // lookup result is used without a null check.
      if (port.mc.isPort()) {
        TopologyDeviceInfo devInfo = devInfos.get(port.device);
        devInfo.getPortInfo().addPort(port);
      } else if (port.mc.isIpDevice()) {
        topologyPortForDevice.put(port.device, port);
      }
    }

    for (Device device : devInfos.keySet()) {
      TopologyDeviceInfo devInfo = devInfos.get(device);
      if (devInfo.getPortInfo().hasNoPorts()) {
        TopologyPort devicePort = topologyPortForDevice.get(device);
        if (devicePort != null) {
          devInfo.getPortInfo().addPort(devicePort);
        }
      }
    }
  }

  /**
   * Reads the FDB ids from the dot1qFdbDynamicCount table.
   */
  private List<Integer> queryFdbIds(Agent agent) throws SnmpException {
    List<Integer> fdbIds = new ArrayList<Integer>();

    MibTable idTable = TopologyIO.instance().getDataSource().getSnmpTable(agent, "dot1qFdbDynamicCount");
    for (MibVariableList list : idTable.getMibVarLists()) {
      // The FDB id is taken from the first index node of each row's first OID, so rows with index
      // 1 and 5 give ids [1, 5].
      int id = (int) list.getOid(0).getNodeAt(0);
      fdbIds.add(new Integer(id));
    }
    
    return fdbIds;
  }

  /**
   * For each device, a traceroute decides whose MAC addresses the device sees for this station. If
   * the device is directly reachable, these are the station's own interface MACs. If it lies
   * behind a router, they are the router's interface MACs, because routed frames carry the
   * router's source MAC. SNMP devices are then searched for ports where those MACs appear, while
   * other devices are pinged. Routers whose MACs could not be resolved are collected and reported
   * once after all tasks finish.
   */
  private void findManagementMacAddresses(List<TopologyDeviceInfo> deviceInfoList, List<TopologyPort> portList) throws TopologyAbortedException {
    
    final List<MacAddress> managementStationMacAddresses = Collections.synchronizedList(new ArrayList<MacAddress>());
    final Map<InetAddress, List<MacAddress>> macAddressesByIp = Collections.synchronizedMap(new HashMap<InetAddress, List<MacAddress>>());
    final Map<InetAddress, Agent> routerAgentByIp = Collections.synchronizedMap(new HashMap<InetAddress, Agent>());
    final Map<InetAddress, MacAddress> myInterfaces = Collections.synchronizedMap(new HashMap<InetAddress, MacAddress>());
    final List<InetAddress> myIps = Collections.synchronizedList(new ArrayList<InetAddress>());

    try {
      // myInterfaces maps each local IP to its MAC; duplicates are dropped when copying into the
      // two lists.
      myInterfaces.putAll(getOwnInterfaces());

      managementStationMacAddresses.clear();

      for (MacAddress m : myInterfaces.values()) {
        if (!managementStationMacAddresses.contains(m)) {
          managementStationMacAddresses.add(m);
        }
      }

      for (InetAddress ip : myInterfaces.keySet()) {
        if (!myIps.contains(ip)) {
          myIps.add(ip);
        }
      }
    } catch (EthernetException ex) {
      ex.printStackTrace();
      return;
    }

    final SyncPingPool spp = getPingPool();
    if (spp == null) {
      return;
    }

    final Traceroute traceroute = new Traceroute();
    final Set<String> problematicRouters = Collections.synchronizedSet(new HashSet<String>());

    Parallelizer.Runnable requester = new Parallelizer.Runnable() {

      public void run(Object o) {
        if (isAborted()) {
          return;
        }

        try {

          TopologyDeviceInfo deviceInfo = (TopologyDeviceInfo) o;

          Device device = deviceInfo.device;
          LOGGER.log(Level.FINE, "Checking {0}", device.getDescriptionString());
          setProgress("${TOPOLOGY_FDB_DETECTING_MGMT_PORTS}: ", device);

          InetAddress deviceIp = null;
          MacAddress deviceMac = null;
          InetAddress routerIp = null;

          try {
            deviceIp = InetAddress.getByName(device.getIpAddr());
          } catch (UnknownHostException ex) {
            ex.printStackTrace();
            return;
          }

          // A device whose IP is one of the station's own addresses is flagged as the management
          // station itself.
          if (myIps.contains(deviceIp)) {
            deviceInfo.setManagementStation(true);
          }

          List<MacAddress> managementMacAddresses = managementStationMacAddresses;

          try {
            List<InetAddress> hops = TopologyIO.instance().getDataSource().traceRoute(traceroute, deviceIp);
            LOGGER.log(Level.FINE, "   hops = {0}", hops.size() - 1);
            if (hops != null && hops.size() > 0) {
              // The last hop before the device is treated as its router, and a virtual router
              // address is mapped to the owning device's primary IP first.
              InetAddress routerIpFromTraceroute = hops.get(hops.size() - 1);
              LOGGER.log(Level.FINER, "   checking if {0} is a virtual IP", routerIpFromTraceroute.getHostAddress());
              routerIp = translateToPhysicalIp(deviceInfoList, routerIpFromTraceroute);
              if (routerIp != null) {
                LOGGER.log(Level.FINE, "   {0} maps to physical IP {1}", new Object[]{routerIpFromTraceroute.getHostAddress(), routerIp.getHostAddress()});
                LOGGER.log(Level.FINE, "   is behind router {0}", routerIp);
                // Router MACs are cached per router IP, so many devices behind the same router
                // trigger one ifPhysAddress walk; an empty result flags the router for a warning.
                managementMacAddresses = queryMacAddressesAndAgent(routerIp, macAddressesByIp, routerAgentByIp);
                if (managementMacAddresses.isEmpty()) {
                  problematicRouters.add(routerIp.getHostAddress());
                }
              }
            }
          } catch (Exception e) {
          }

          if (device.getPsm() != null && device.getPsm().getSupportsSnmp()) {
            LOGGER.fine("   supports SNMP");
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

            // A device marked unreachable (for example by a timeout in checkFdbs) ends here
            // without any MAC resolution.
            if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
              return;
            }

            TopologyFdbInfo topologyFdbInfo = deviceInfo.getFdbInfo();
            
            try {
              Map<TopologyPort, MacAddress> mgmtPorts = new HashMap<TopologyPort, MacAddress>();

              if (managementMacAddresses.size() > 0) {
                if (LOGGER.isLoggable(Level.FINE)) {
                  LOGGER.fine("   mgmt MAC addresses:");
                  for (MacAddress mmac : managementMacAddresses) {
                    LOGGER.log(Level.FINE, "      MAC:{0}", mmac);
                  }
                }

                if (topologyFdbInfo != null) {
                  LOGGER.fine("   reading FDB");
                  mgmtPorts.putAll(queryManagementPortsForSwitch(device, agent, topologyFdbInfo,  managementMacAddresses, portList));
                }

                // The ARP cache is the fallback when there is no FdbInfo or the FDB showed none of
                // the management MACs.
                if (mgmtPorts.isEmpty()) {
                  LOGGER.fine("   reading ARP-Cache");
                  mgmtPorts.putAll(queryManagementPortsForRouter(device, agent, managementMacAddresses, portList));
                }

                if (!mgmtPorts.isEmpty()) {
                  LOGGER.log(Level.FINE, "   found management port: {0}", mgmtPorts.size());

                  // Ports whose MAC maps to a known device are preferred. If no port's MAC maps to
                  // one, every port is added with a null device instead, so the management ports
                  // are not lost.
                  int addedMacs = 0;
                  for (TopologyPort mgmtPort : mgmtPorts.keySet()) {
                    final MacAddress mgmtMac = mgmtPorts.get(mgmtPort);

                    final Device mgmtDevice = findDeviceForMacAddress(mgmtMac);
                    if (mgmtDevice != null) {
                      LOGGER.log(Level.FINE, "      port: {0} mgmt-station: {1}", new Object[]{mgmtPort, mgmtDevice == null ? "null" : mgmtDevice.getDescriptionString()});
                      deviceInfo.getPortInfo().addManagementPort(mgmtPort, mgmtDevice);
                      addedMacs++;
                    }
                  }

                  // no valid macs for that port, so add it!
                  if (addedMacs == 0) {
                    for (TopologyPort mgmtPort : mgmtPorts.keySet()) {
                      final MacAddress mgmtMac = mgmtPorts.get(mgmtPort);
                      final Device mgmtDevice = findDeviceForMacAddress(mgmtMac);
                      LOGGER.log(Level.FINE, "      port: {0} mgmt-station: {1}", new Object[]{mgmtPort, mgmtDevice == null ? "null" : mgmtDevice.getDescriptionString()});
                      deviceInfo.getPortInfo().addManagementPort(mgmtPort, mgmtDevice);
                    }
                  }
                }
              }

              // no management station, but alive
              if (mgmtPorts.isEmpty()) {
                LOGGER.fine("   no mgmt-ports found, sending simple SNMP request");
                TopologyIO.instance().getDataSource().getSnmpTable(agent, "sysObjectID");
              }
            } catch (SnmpException te) {
              agent.setConfiguredSnmpVersionReachability(device.getDevice(), false);
              return;
            }
          } else {
            LOGGER.fine("   no SNMP, sending Ping");
            AsyncPingResult res = null;

            try {
              // Only this non-SNMP branch ever assigns deviceMac before the fallback below, so
              // SNMP devices always reach the ARP lookups.
              res = TopologyIO.instance().getDataSource().ping(spp, deviceIp, 1000, 1);
              deviceMac = res.getMacAddress();
            } catch (SocketException ex) {
              ex.printStackTrace();
            }
          }

          LOGGER.log(Level.FINE, "   device MAC address = {0}", deviceMac);
          // Behind a router, the device's MAC can only be learned from that router's ARP cache,
          // using the agent cached by queryMacAddressesAndAgent. Otherwise the local ARP cache is
          // tried for each of the device's IPs, and then the station's own interfaces.
          if (deviceMac == null || deviceMac.isNullAddress()) {
            List<InetAddress> deviceIps = getAllIpAddressesForDevice(device);
            if (routerIp != null) {
              LOGGER.log(Level.FINE, "   querying router {0}", routerIp);
              Agent routerAgent = routerAgentByIp.get(routerIp);
              try {
                deviceMac = TopologyIO.instance().getDataSource().requestMacAddressFromRouterArpCache(HiVisionModel.instance().getDeviceDiscovery(), routerAgent, deviceIps);
              } catch (SnmpException ex) {
              }

              if (deviceMac == null || deviceMac.isNullAddress()) {
                problematicRouters.add(routerIp.getHostAddress());
              }
            } else {
              LOGGER.fine("   checking local ARP cache");
              for (InetAddress ip : deviceIps) {
                // The loop stops at the first IP that yields a non-null MAC.
                if (deviceMac != null && !deviceMac.isNullAddress()) {
                  break;
                }
                deviceMac = TopologyIO.instance().getDataSource().lookupArpCache(ip);
              }

              if (deviceMac == null || deviceMac.isNullAddress()) {
                LOGGER.fine("   checking local interfaces");
                MacAddress localMac = myInterfaces.get(deviceIp);
                if (localMac != null) {
                  deviceMac = localMac;
                }
              }
            }
          }

          if (deviceMac != null && !deviceMac.isNullAddress()) {
            LOGGER.log(Level.FINE, "   mac address {0}", deviceMac);
            deviceInfo.setManagementMacAddress(deviceMac);
          }
        } catch (TopologyAbortedException ex) {
          return;
        }
      }
    };

    Parallelizer executor = new Parallelizer(getMaxParallelTasks());
    executor.execute(deviceInfoList, requester);

    // The set sends one warning per router IP, however many devices behind it failed.
    for (String ip : problematicRouters) {
      addMessage(ip, RemoteMessageSeverity.RMS_WARNING, "${ROUTER_MAC_ADDRESS_PROBLEM}");
      LOGGER.log(Level.INFO, "   MAC address resolution failed for router {0}", ip);
    }

    if (isAborted()) {
      throw new TopologyAbortedException();
    }
  }

  private InetAddress translateToPhysicalIp(List<TopologyDeviceInfo> deviceInfoList, InetAddress routerIp) {
    for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
      if (deviceInfo.hasVirtualIp(routerIp)) {
        try {
          return InetAddress.getByName(deviceInfo.device.getIpAddr());
        } catch (UnknownHostException ex) {
          ex.printStackTrace();
        }
      }
    }
    
    return routerIp;
  }

  /**
   * Collects the device's IPs in list order without duplicates; entries that fail to resolve are
   * logged and skipped.
   */
  private List<InetAddress> getAllIpAddressesForDevice(Device device) {
    List<InetAddress> deviceIps = new ArrayList<InetAddress>();

    LOGGER.log(Level.FINE, "   IP-Addresses for device {0}", device.getDescriptionString());

    for (IpMacAddr ipMac : device.getIpMacAddrList()) {
      try {
        InetAddress ip = InetAddress.getByName(ipMac.getIpAddr());
        if (!deviceIps.contains(ip)) {
          LOGGER.log(Level.FINE, "      {0}", ip.getHostAddress());
          deviceIps.add(ip);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    return deviceIps;
  }

  /**
   * The result is cached per router, including empty lists when no agent is found or the walk
   * fails, so a failing router is queried only about once. Null MACs, duplicates and unparsable
   * ifPhysAddress values are left out.
   */
  private List<MacAddress> queryMacAddressesAndAgent(InetAddress routerIp, Map<InetAddress, List<MacAddress>> macAddressesByIp, Map<InetAddress, Agent> routerAgentByIp)  {
    List<MacAddress> macAddresses = macAddressesByIp.get(routerIp);
    if (macAddresses == null) {
      LOGGER.log(Level.FINE, "    mac addresses of router {0}", routerIp);

      macAddresses = new ArrayList<MacAddress>();
      
      Agent agent = TopologyIO.instance().getDataSource().getRouterAgent(HiVisionModel.instance().getDeviceDiscovery(), routerIp);
      if (agent != null) {
        // Storing the agent lets the MAC fallback in findManagementMacAddresses query this
        // router's ARP cache later.
        routerAgentByIp.put(routerIp, agent);

        try {
          MibTable macs = TopologyIO.instance().getDataSource().getSnmpTable(agent, "ifPhysAddress");

          for (MibVariableList list : macs.getMibVarLists()) {
            String macString = list.getValue(0);
            try {
              MacAddress mac = new MacAddress(macString);
              if (!mac.isNullAddress() && !macAddresses.contains(mac)) {
                LOGGER.log(Level.FINE, "       {0}", mac);
                macAddresses.add(mac);
              }
            } catch (Exception ex) {
            }
          }

        } catch (SnmpException ex) {
          LOGGER.fine("       SNMP error");
        }
      }

      macAddressesByIp.put(routerIp, macAddresses);
    }

    return macAddresses;
  }

  @Override
  protected String getDescription() {
    return "${TOPOLOGY_DISCOVERY_PREPARATION}";
  }

  @Override
  protected String getDiscoveryMethodName() {
    return "Preparation";
  }

  /**
   * Reads the device's "Agent;VirtualIpAddresses" parameter as a string list and resolves each
   * entry. A bad entry is skipped alone, while a failure reading the parameter skips that device
   * only.
   */
  private void fillInVirtualIps(final List<TopologyDeviceInfo> deviceInfoList) {
    for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
      try {
        Device device = deviceInfo.device;
        ModelContainer mc = device.getDevice();
        String virtualIps = mc.getPortParameter("Agent;VirtualIpAddresses", false);
        StringList virtualIpList = new StringList(virtualIps);

        Iterator<String> it = virtualIpList.iterator();
        while (it.hasNext()) {
          try {
            InetAddress ip = InetAddress.getByName(it.next());
            deviceInfo.addVirtualIp(ip);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
