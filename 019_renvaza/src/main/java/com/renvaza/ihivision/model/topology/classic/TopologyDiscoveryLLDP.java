/*
 * Finds links between devices by reading each SNMP-capable device's LLDP neighbour table and
 * matching every row to ports already known to the model. discoverTopology first has preparePorts
 * index the ports in two maps. IP devices are keyed by their chassis ID string and by their
 * Device, and other ports by a RemotePortID (chassis plus port ID) and a LocalPortID (device plus
 * LLDP port index). It then walks the devices, and readLldpNeighbours resolves the remote and
 * local side of each table row through those maps and records a connection in both directions.
 * Progress advances once per device, and the loop stops early when the run is aborted.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * information from LLDP
 */
public class TopologyDiscoveryLLDP extends TopologyDiscovery {
   /**
    * Trust level given to every connection this discovery records.
    */
   private final static int CONNECTION_TRUST_LEVEL = 2;
   private final static Logger LOGGER = Logger.getLogger(TopologyDiscoveryLLDP.class.getName());

   @Override
   public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList, List<TopologyDeviceInfo> deviceInfoList) {
      // step 1: index ports by their LLDP ids
      Map<Object, TopologyPort> portByRemoteId = new HashMap<Object, TopologyPort>();
      Map<Object, TopologyPort> portByLocalId = new HashMap<Object, TopologyPort>();
      // Both maps take Object keys because they mix key types: String chassis IDs and Device
      // objects for IP devices, RemotePortID and LocalPortID for other ports.
      preparePorts(rootNode, portList, portByRemoteId, portByLocalId);

      Map<Device, TopologyDeviceInfo> deviceInfoByDevice = new HashMap<Device, TopologyDeviceInfo>();
      for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
         deviceInfoByDevice.put(deviceInfo.device, deviceInfo);
      }

      // step 2: read LLDP neighbours and create connections
      if (deviceInfoList.size() > 0) {
         // Devices skipped for lacking SNMP still call setProgress below, so the step count
         // matches the list size unless the run is aborted.
         setNumSteps(deviceInfoList.size());

         for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
            if (isAborted()) {
               break;
            }

            if (deviceInfo.device.getPsm()!=null && deviceInfo.device.getPsm().getSupportsSnmp()) {
               int entries = readLldpNeighbours(deviceInfo, portByRemoteId, portByLocalId, deviceInfoByDevice);
               // Only an empty table is reported; -1 (unreachable, timeout or error) adds no
               // NO_LLDP_INFO message.
               if (entries == 0) {
                  addMessage(deviceInfo.device.getDescriptionString(false), RemoteMessageSeverity.RMS_INFO, "NO_LLDP_INFO");
               }
            }

            setProgress ("${TOPOLOGY_READING_DEVICE}: ", deviceInfo.device);
         }
      }
   }

   @Override
   protected String getDescription() {
      return "${TOPOLOGY_DISCOVERY_LLDP_STD}";
   }

   @Override
   protected String getDiscoveryMethodName() {
      return "LLDP";
   }

   /**
    * reads the LLDP neighbours from SNMP table lldpRemTable for deviceInfo.device 
    * @return number of entries in the lldpRemTable, -1 on timeout or error
    */
   protected int readLldpNeighbours(TopologyDeviceInfo deviceInfo,
         Map<Object, TopologyPort> portByRemoteId, Map<Object, TopologyPort> portByLocalId, 
         Map<Device, TopologyDeviceInfo> deviceInfoByDevice) {
      Device device = deviceInfo.device;
      LOGGER.log(Level.FINE, "readLldpNeighbours {0}", device.getDescriptionString(false));
      Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

      // A device already recorded as unreachable is skipped without any SNMP traffic.
      if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
         LOGGER.finer("   skipping device (indicates timeout)");
         return -1;
      }

      try {
         MibTable lldp = null;
         try {
            // get neighbour table
            lldp = TopologyIO.instance().getDataSource().getSnmpTable(agent,
                  "lldpRemChassisId", "lldpRemPortId", "lldpRemPortIdSubtype");
         } catch (TimeoutPduException tpe) {
            // Records the agent as unreachable, which is the flag the check above reads.
            TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(agent, device.getDevice(), false);
            LOGGER.finer("   timeout while reading lldpRemTable");
            return -1;
         }

         List<MibVariableList> mibVars = lldp.getMibVarLists();
         LOGGER.log(Level.FINER, "   lldpRemTable has {0} rows", mibVars.size());

         for (MibVariableList list : mibVars) {
            // In the standard LLDP-MIB the row index is
            // lldpRemTimeMark.lldpRemLocalPortNum.lldpRemIndex, so the middle node is the local
            // port number; for example, index 0.5.1 gives local port 5.
            Oid oid = list.getOid(1);
            if (oid.getSize()==3) {
               int locPortNum = (int) oid.getNodeAt(oid.getSize()-2);
               // Value positions follow the requested column order: 0 is the chassis ID and 1 is
               // the port ID. The subtype column is read but not used here.
               String remPortId = list.getValue(1);
               String remChassisId = list.getValue(0);
               RemotePortID remPid = new RemotePortID(remChassisId, remPortId);
               LocalPortID locPid = new LocalPortID(device, locPortNum);

               LOGGER.log(Level.FINER, "   port {0} sees {1}/{2}", new Object[]{locPortNum, remChassisId, remPortId});
               // An exact chassis-and-port match is tried first. The fallback to the bare chassis
               // string can only hit IP devices, which preparePorts indexes that way.
               TopologyPort remotePort = portByRemoteId.get(remPid);
               if (remotePort == null) {
                  remotePort = portByRemoteId.get(remChassisId);
               }
               LOGGER.log(Level.FINER, "      remotePort = {0}", remotePort);
               
               // The fallback to the Device key only finds IP devices, because preparePorts maps
               // just those by Device.
               TopologyPort localPort = portByLocalId.get(locPid);
               if (localPort == null) {
                  localPort = portByLocalId.get(device);
               }
               LOGGER.log(Level.FINER, "      localPort = {0}", localPort);
               
               // Rows where both sides resolve to the same port are dropped, so a device never
               // gets linked to itself. When the neighbour reports the link back, the same pair is
               // added again from its side.
               if (remotePort!=null && localPort!=null && remotePort != localPort) {
                  LOGGER.log(Level.FINE, "      adding mutual connection: {0} -- {1}", new Object[]{localPort, remotePort});
                  addConnection(new TopologyConnectionInfo(localPort, remotePort, getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
                  addConnection(new TopologyConnectionInfo(remotePort, localPort, getDiscoveryMethodName(), CONNECTION_TRUST_LEVEL));
               }
            } else {
               addMessage(device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                     "${WRONG_INSTANTIATION_INFO} lldpRemTable");

               LOGGER.log(Level.WARNING, "     Oid={0} length={1} is faulty (length is supposed to be 3)", new Object[]{oid, oid.getSize()});
            }
         }

         // Counts all rows, including malformed ones, not the number of connections made.
         return mibVars.size();
      } catch (Exception ex) {
         ex.printStackTrace();
         return -1;
      }
   }

   private void preparePorts(GuiContainerImpl rootNode, List<TopologyPort> portList, 
         Map<Object, TopologyPort> portByRemoteId, Map<Object, TopologyPort> portByLocalId) {
      Lock lock = rootNode.readLock();
      try {
         for (Iterator<TopologyPort> it=portList.iterator(); it.hasNext(); ) {
            TopologyPort tp = it.next();
            // IP devices get one index entry per chassis ID rather than per port.
            if (tp.mc.isIpDevice()) {
               String chassisId = getChassisId(tp.mc);
               if (chassisId.length() > 0) { // ignore devices without Chassis ID
                  // has the same chassisId as another device?
                  TopologyPort otherTp = portByRemoteId.get(chassisId);
                  if (otherTp != null) {
                     Device otherDevice = otherTp.device;
                     // The conflict warning is suppressed only when both devices have an
                     // aggregation script.
                     if (!tp.device.getPsm().getHasAggregationScript() || !otherDevice.getPsm().getHasAggregationScript()) {
                        addMessage(tp.device.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                              "${CHASSIS_ID_CONFLICT}: " + otherDevice.getDescriptionString() + " ("+chassisId+")");
                     }
                  }
                  // A later port with the same chassis ID replaces the earlier one in the map.
                  portByRemoteId.put(chassisId, tp);
                  portByLocalId.put(tp.device, tp);
               }
            } else {
               RemotePortID rpid = getRemotePortID(tp.mc);
               if (rpid != null) {
                  portByRemoteId.put(rpid, tp);
               }

               try {
                  String lldpIndex = tp.mc.getPortParameter("PortLldpPortIndex", false);
                  if (lldpIndex != null && lldpIndex.length() > 0) {
                     // The index is parsed as a double and truncated, so "5.0" and "5" both give
                     // port 5, matching the integer taken from the table index.
                     double d = Double.parseDouble(lldpIndex);
                     LocalPortID lpid = new LocalPortID(tp.device, (int) d);
                     portByLocalId.put(lpid, tp);
                     LOGGER.log(Level.FINER, "local port: {0}", lpid);
                  }
               } catch (NumberFormatException ne) {
                  ne.printStackTrace();
               }
            }
         }
      } finally {
         lock.unlock();
      }
   }

   /**
    * The chassis ID is read from the root container, so every port of one device shares it.
    */
   private String getChassisId(ModelContainer mc) {
      ModelContainer root = mc.getRootContainer();
      String chassisId = root.getPortParameter("Agent;LldpChassisId", false);
      return chassisId;
   }

   private RemotePortID getRemotePortID(ModelContainer mc) {
      String portId = mc.getPortParameter("PortLldpPortId", false);
      String chassisId = getChassisId(mc);
      // Both IDs must be non-empty; otherwise null is returned and the port is not indexed by
      // remote ID.
      if (chassisId.length() > 0 && portId.length() > 0) {
         RemotePortID rpid = new RemotePortID(chassisId, portId);
         return rpid;
      }
      return null;
   }

   /**
    * Returns the single port whose RemotePortID has the given port ID. It returns null when none
    * matches or when a second match is found. Keys that are not RemotePortID (chassis strings,
    * devices) fail the cast and are skipped.
    */
   private TopologyPort searchRemotePortID(Map<Object, TopologyPort> portByRemoteId,
         String remPortId) {
      TopologyPort port = null;
      for (Object key : portByRemoteId.keySet()) {
         try {
            RemotePortID remoteId = (RemotePortID) key;
            if (remPortId.equals(remoteId.portId)) {
               if (port == null) {
                  port = portByRemoteId.get(key);
               } else {
                  return null; // second port found -> abort
               }
            }
         } catch (java.lang.ClassCastException cce) {
         }
      }
      return port;
   }

   /**
    * Equality uses device identity plus port number. The hash uses only the port number, so the
    * same port number on different devices falls into one bucket but stays unequal.
    */
   class LocalPortID {
      Device device;
      int portId;

      LocalPortID(Device device, int portId) {
         this.device = device;
         this.portId = portId;
      }

      @Override
      public boolean equals(Object o) {
         try {
            LocalPortID p = (LocalPortID) o;
            // A null or foreign argument throws inside the try and yields false.
            return (p.device == this.device && p.portId == this.portId);
         } catch (Exception e) {
            return false;
         }
      }

      @Override
      public String toString() {
         return "" + device.getDescriptionString(false) + "/" + portId;
      }

      @Override
      public int hashCode() {
         return portId;
      }
   }

   /**
    * Equal only when both chassis ID and port ID match. The hash uses only the port ID, so "aa/1"
    * and "bb/1" share a hash code but are different keys.
    */
   class RemotePortID {

      String chassisId;
      String portId;

      RemotePortID(String chassisId, String portId) {
         this.portId = portId;
         this.chassisId = chassisId;
      }

      @Override
      public boolean equals(Object o) {
         try {
            RemotePortID p = (RemotePortID) o;
            // A null field or a non-RemotePortID argument throws and is caught, so the result is
            // false.
            return (p.chassisId.equals(chassisId) && p.portId.equals(portId));
         } catch (Exception e) {
            return false;
         }
      }

      @Override
      public String toString() {
         return "" + chassisId + "/" + portId;
      }

      @Override
      public int hashCode() {
         return portId.hashCode();
      }
   }
}
