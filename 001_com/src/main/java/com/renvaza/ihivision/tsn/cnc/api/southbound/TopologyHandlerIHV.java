/*
 * Builds a time-sensitive-networking topology from the project's map and pushes gate schedules to
 * its switches. fetchTopology walks the map through retrieveConnectionsFromDB, which recurses into
 * nested containers and emits one Connection per qualifying link. fetchTopology then merges those
 * links into devices and ports, links opposite ports, drops non-TSN entries and checks uniqueness.
 * fillTopologyWithState attaches a port manager to each TSN port of each switch and copies the
 * cycle time, base time and gate control list into the model. sendConfigurationToTopology and
 * activateConfigurationInTopology read those port managers, so on the shown path
 * fillTopologyWithState must run first on the same device objects; the static
 * Constants.ADMIN_BASE_TIME is shared state that fillTopologyWithState may overwrite.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper.Connection;
import com.renvaza.ihivision.tsn.cnc.api.southbound.snmp.TsnDeviceManagerMIB;
import com.renvaza.ihivision.tsn.cnc.api.southbound.snmp.TsnPortManagerMIB;
import com.renvaza.ihivision.tsn.cnc.api.southbound.unmanaged.TsnDeviceManagerUnmanaged;
import com.renvaza.ihivision.tsn.cnc.api.southbound.unmanaged.TsnPortManagerUnmanaged;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import static com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper.addDeviceIfNotExist;
import static com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper.addPortIfNotExist;
import static com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper.createVirtualMacAddress;
import static com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper.getDeviceFromPort;
import static com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper.getPortsFromDevice;
import static com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper.parseLinkSpeed;
import static com.renvaza.ihivision.tsn.cnc.api.southbound.TopologyHandlerIHVHelper.parseLinkStatus;
import static java.lang.Boolean.TRUE;

public class TopologyHandlerIHV implements TopologyHandler {
    /**
     * Property keys read from port and device model containers; PROPERTY_TSN_PORT is only tested
     * for presence, never for its value.
     */
    public static final String PROPERTY_PORT_MAC = "PortMacAddress";
    public static final String PROPERTY_LLDP_SYSNAME = "LldpLocSysName";
    public static final String PROPERTY_TSN_PORT = "PortTsnStatus";
    public static final String PROPERTY_PORT_NUMBER = "PortDot1dPortNumber";

    public static final String PROPERTY_RSTP_STATUS = "RapidSpanningTreeStatus";
    public static final String PROPERTY_RSTP_STATUS_BLOCKING = "Blocking";

    /**
     * The link-speed property's value goes to parseLinkSpeed; for the link-status property only
     * its presence is checked, and then the whole port container goes to parseLinkStatus.
     */
    public static final String PROPERTY_LINK_SPEED = "PortSpeedFloat";
    public static final String PROPERTY_LINK_STATUS = "PortLink";


  //TODO can we get this from the model?
  public static final String PROPERTY_BOARD_NUMBER = "1";

  /**
   * Only switches are touched. Every port of a switch gets the fixed propagation delay, but only
   * TSN ports get a manager and schedule values. useOperState picks the operational cycle time and
   * control list over the administrative ones, while the base time and the supported list maximum
   * are always read the same way. The list is changed in place and returned as is.
   */
  @Override
  public ArrayList<TsnDevice> fillTopologyWithState(ArrayList<TsnDevice> devices, boolean useOperState) {
    // Stays true until some TSN port's base time differs from Constants.ADMIN_BASE_TIME; ports
    // that already match the constant leave it unchanged.
    boolean firstPort = true;
    for (TsnDevice device : devices) {
      if (!device.isSwitch()) {
        continue;
      }
      // Every switch gets the same constant bridge delay, whatever the state of its ports.
      device.setBridgeDelay(Constants.SWITCHING_DELAY);

      for (TsnDevicePort port : device.getTsnPorts()) {
        if (port.isTsnPort()) {
          // Unmanaged switches get a manager built from the port alone. Managed ones get an
          // SNMP-backed manager from the device's agent plus the instance suffix from getInstance.
          // getAgent throws IllegalStateException if the lookup fails, which aborts the whole
          // fill.
          if (device.isUnmanaged()) {
            port.setManager(new TsnPortManagerUnmanaged(port));
          } else {
            Project project = HiVisionModel.instance().getProject();
            Agent agent = getAgent(project, device.getInternalId());
            port.setManager(new TsnPortManagerMIB(agent, getInstance(project, port.getInternalId())));
          }
          TsnPortManager portManager = port.getManager();

          port.setCycleTime(useOperState ? portManager.getOperCycleTime() : portManager.getAdminCycleTime());
          port.setAdminBaseTime(portManager.getAdminBaseTime());
          // Base-time rule: the first TSN port whose admin base time differs from the constant
          // overwrites that static for the whole process, and any later port that differs from the
          // new value throws. Example: the constant is A; port 1 reports B, so the constant
          // becomes B; port 2 reports B and passes; port 3 reports C and throws. Objects.equals
          // treats two nulls as equal.
          if (!Objects.equals(port.getAdminBaseTime(), Constants.ADMIN_BASE_TIME)) {
            if (firstPort) {
              // first port initialises base time
              Constants.ADMIN_BASE_TIME = port.getAdminBaseTime();
              firstPort = false;
            } else {
              throw new IllegalStateException("Network configuration wrong for port " + port.getId() +
                  " Admin Base Time expected'" + Constants.ADMIN_BASE_TIME + "'" + "found '" + port.getAdminBaseTime() + "'");
            }
          }
          port.setGateControlList(useOperState ? portManager.getOperControlList() : portManager.getAdminControlList());
          port.setSupportedListMax(portManager.getSupportedListMax());
        }
        // Outside the isTsnPort block, so non-TSN ports of a switch get the delay as well.
        port.setPropagationDelay(Constants.PROPAGATION_DELAY);
      }
    }
    return devices;
  }

    /**
     * For each switch, attaches a device manager and gives it the stream-specific forwarding
     * table. Then, for each TSN port, it writes the cycle time, the list length and the list, in
     * that order, and records the serialized list on the port. Failures throw
     * IllegalStateException, and ports written before the failure keep their new values because
     * nothing here reverts them. Whenever this method returns, the value is true.
     */
    @Override
    public boolean sendConfigurationToTopology(ArrayList<TsnDevice> topology, boolean autoCommit, ArrayList<StreamStatus> streams, boolean ignoreState) {
    Project project = HiVisionModel.instance().getProject();

    // for each Device do
    for (TsnDevice device : topology) {
      if (!device.isSwitch()) {
        continue;
      }

      if (device.isUnmanaged()) {
        device.setManager(new TsnDeviceManagerUnmanaged(device));
      } else {
        // switch factory
        //TODO check if device is switch and has tsn capabities
        Agent agent = getAgent(project, device.getInternalId());
        device.setManager(new TsnDeviceManagerMIB(agent));
      }
      // The forwarding table is derived from the streams and set on the device manager before any
      // of its ports are written.
      device.getManager().setFdb(device.getSpecificFdb(streams));

      // for each Port do
      for (TsnDevicePort port : device.getTsnPorts()) {
        if (!port.isTsnPort()) {
          continue;
        }
        // get responsible page
        TsnPortManager portManager = port.getManager();

        // Every stream gets this port added to failedInterfaces, once for each TSN port of each
        // unmanaged switch. The schedule is still written through the unmanaged manager
        // afterwards.
        if (device.isUnmanaged()) {
        // unmanaged switches need to fail on all streams since we cant guarantee any TSN Props
          for (StreamStatus stream : streams) {
            stream.failedInterfaces.add(port);
          }
        }
        // Built before the state check; the list it is checked against is the one stored after the
        // previous successful write.
        LinkedList<TimeSlot> specificGcl = port.createSpecificGateControlList(streams);

        //TODO fix this Check
        if (!device.isUnmanaged() && !ignoreState) {
          // for safety, check if current list == expected list

          // get administrative list
          String current = TsnDevicePort.serializeGcl(portManager.getAdminControlList());
          // For managed devices, unless ignoreState is set, the device's current admin list is
          // serialized and compared case-insensitively with the list this handler last stored. On
          // a mismatch the method throws before writing this port, and the message carries both
          // lists.
          String expected = port.getSerializedGcl();

          if (!current.equalsIgnoreCase(expected)) {
            throw new IllegalStateException("Network in unexpected state for " + device.getId() +
                " on port " + port.getId() + " expected: " +
                "\n" + expected + " " +
                "\ngot: " +
                "\n" + TsnDevicePort.serializeGcl(portManager.getAdminControlList()));
          }
        }

        // set new administrative values
        if (!portManager.setAdminCycleTime(port.getCycleTime())
            || !portManager.setAdminControlListLength(specificGcl.size())
            || !portManager.setAdminControlList(specificGcl)) {
          // abort if it fails
          throw new IllegalStateException("Configuring network device " + device.getId() +
              " on port " + port.getId() + " has failed");
        } else {
          // serialize gate control list
          String serialized = TsnDevicePort.serializeGcl(specificGcl);
          // Stored only after all three writes succeed, so the next send's state check compares
          // against what was actually written.
          port.setSerializedGcl(serialized);
        }
      }
    }
    // if commit on: commit all changes
    if (autoCommit) {
      // commit everything
      return activateConfigurationInTopology(topology);
    } else {
      // Without autoCommit the admin values are only written; activateConfigurationInTopology must
      // be called later with the same topology to commit them.
      return true;
    }
  }

  /**
   * Commits every TSN port of every switch through its manager. The first failing commit throws,
   * which leaves the earlier ports committed and the later ones untouched. It needs the port
   * managers attached by fillTopologyWithState.
   */
  @Override
  public boolean activateConfigurationInTopology(ArrayList<TsnDevice> topology) {
    for (TsnDevice device : topology) {
      if (!device.isSwitch()) {
        continue;
      }
      for (TsnDevicePort port : device.getTsnPorts()) {
        if (!port.isTsnPort()) {
          continue;
        }
        if (!port.getManager().commit()) {
          throw new IllegalStateException("Activating configuration failed for port: " + port.getId());
        }
      }
    }
    return true;
  }

  /**
   * Builds the instance suffix passed to TsnPortManagerMIB: ".1." followed by the port's bridge
   * port number, so number 5 gives ".1.5". An exception while reading the property, such as a
   * missing property, yields an empty string. Parsing dbId with Long.valueOf happens before the
   * try block, so a bad id still throws.
   */
  private String getInstance(Project project, String dbId) {
    ModelContainer modelContainer = project.getModelContainer(Long.valueOf(dbId)); //port
    try {
      return ".1." + modelContainer.getProperty(PROPERTY_PORT_NUMBER).getValue(); //dot1dPortNumber
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Parses dbId as an int (getInstance uses a Long) and returns the agent that the project's agent
   * list gives for the container's device. Any exception on the way, such as a non-numeric id or a
   * missing container, becomes an IllegalStateException naming the id.
   */
  private Agent getAgent(Project project, String dbId) {
    try {
      int id = Integer.parseInt(dbId);
      final ModelContainer container = project.getModelContainer(id);
      return project.getAgentList().getAgentForDevice(container.getDevice());
    } catch (Exception e) {
      throw new IllegalStateException("No Agent found for device: " + dbId);
    }
  }

  /**
   * Unlike getInstance, this has no exception handling, and it reads from the current project
   * rather than from a passed-in one.
   */
  public static Integer getDot1dPortNumber(String dbId) {
    ModelContainer modelContainer = HiVisionModel.instance().getProject().getModelContainer(Long.valueOf(dbId)); //port
    return modelContainer.getProperty(PROPERTY_PORT_NUMBER).getIntValue();
  }


  /**
   * Each connection's two ends go through addDeviceIfNotExist and addPortIfNotExist against the
   * growing device list, and the connection's link speeds and flags are then copied onto them.
   */
  @Override
  public ArrayList<TsnDevice> fetchTopology() {
    Project project = HiVisionModel.instance().getProject();

    List<Connection> connections = retrieveConnectionsFromDB(project.getRootMap().getAllChildrenRecursive(), project);

    ArrayList<TsnDevice> devices = new ArrayList<>();

    for (Connection conn : connections) {
      TsnDevice tsnDevice0 = addDeviceIfNotExist(conn.device0_mac_addr, conn.device0_internalId, devices);
      TsnDevice tsnDevice1 = addDeviceIfNotExist(conn.device1_mac_addr, conn.device1_internalId, devices);
      TsnDevicePort tsnDevice0Port = addPortIfNotExist(conn.port0_mac_addr,conn.port0_internalId,tsnDevice0.getTsnPorts(),tsnDevice0);
      TsnDevicePort tsnDevice1Port =  addPortIfNotExist(conn.port1_mac_addr,conn.port1_internalId,tsnDevice1.getTsnPorts(),tsnDevice1);

      tsnDevice0Port.setLinkSpeed(conn.port0_linkSpeed);
      tsnDevice1Port.setLinkSpeed(conn.port1_linkSpeed);

      // The unmanaged flag is passed on every connection, whereas switch and TSN-port flags are
      // only ever passed TRUE here, so a single TSN connection is enough to mark them.
      tsnDevice0.isUnmanaged(conn.device0_isUnmanaged);
      tsnDevice1.isUnmanaged(conn.device1_isUnmanaged);

      if (conn.port0_isTsn) {
        tsnDevice0.isSwitch(TRUE);
        tsnDevice0Port.isTsnPort(TRUE);
      }
      if (conn.port1_isTsn) {
        tsnDevice1.isSwitch(TRUE);
        tsnDevice1Port.isTsnPort(TRUE);
      }
      // Ports become each other's opponent only if neither side is blocking. A blocked link still
      // adds its devices and ports but does not link them.
      if (!conn.port0_link_status.equals(Constants.LinkStatus.BLOCKING) && !conn.port1_link_status.equals(Constants.LinkStatus.BLOCKING)){
        tsnDevice0Port.setOponent(tsnDevice1Port);
        tsnDevice1Port.setOponent(tsnDevice0Port);
      }
      //TODO define if a devices has tsn at all?
    }

    // Non-TSN entries are filtered out before the uniqueness check, and a non-unique result throws
    // rather than returning a partial topology.
    devices = TopologyHandlerIHVHelper.removeNonTsn(devices);
    if (!TsnDevice.topologyIsUnique(devices)) {
      throw new IllegalStateException("Topology is not uniquely. Some devices have the same MAC.");
    }
    return devices;
  }

  /**
   * Scans GUI containers: it skips any whose parent is the undo or trash map, then treats each as
   * a port-to-port link, a link between an IP device and a port, or a container to descend into.
   * Containers matching none of these are ignored.
   */
  public static List<Connection> retrieveConnectionsFromDB(Vector<GuiContainerImpl> parentContainer, Project project) {
    GuiContainerImpl undoMap = project.getUndoMap();
    GuiContainerImpl trashMap = project.getTrashMap();

    List<Connection> connections = new ArrayList<>();

    for (GuiContainerImpl childContainer : parentContainer) {

      if (childContainer.getParent() == undoMap || childContainer.getParent() == trashMap) {
        continue;
      }

      //case 1: connection between two devices --> Connection
      if (childContainer.isConnection() && childContainer.getConnectionChildList().size() == 2
          && ((GuiContainerImpl) childContainer.getConnectionChildList().get(0)).isPort()
          && ((GuiContainerImpl) childContainer.getConnectionChildList().get(1)).isPort()) {
        // Both ends are resolved with getFinalLinkedGuiContainer, and all the GUI and model
        // lookups below use those resolved containers.
        GuiContainerImpl port0_gui = ((GuiContainerImpl) childContainer.getConnectionChildList().get(0)).getFinalLinkedGuiContainer();
        GuiContainerImpl port1_gui = ((GuiContainerImpl) childContainer.getConnectionChildList().get(1)).getFinalLinkedGuiContainer();

        GuiContainerImpl device0_gui = getDeviceFromPort(port0_gui);
        GuiContainerImpl device1_gui = getDeviceFromPort(port1_gui);

        ModelContainer port0 = port0_gui.getModelContainer();
        ModelContainer port1 = port1_gui.getModelContainer();
        ModelContainer device0 = getDeviceFromPort(port0);
        ModelContainer device1 = getDeviceFromPort(port1);

        Connection conn = new Connection();
        // Availability is true unless the model status equals 4.
        conn.device0_availability = (device0_gui.getModelStatus().getStatus() != 4);
        conn.device1_availability = (device1_gui.getModelStatus().getStatus() != 4);
        conn.device0_position_x = device0_gui.getX();
        conn.device0_position_y = device0_gui.getY();
        conn.device1_position_x = device1_gui.getX();
        conn.device1_position_y = device1_gui.getY();
        // A port counts as TSN when the TSN property is found anywhere by getPropertySearchAll.
        conn.port0_isTsn = (port0.getPropertySearchAll(PROPERTY_TSN_PORT) != null);
        conn.port1_isTsn = (port1.getPropertySearchAll(PROPERTY_TSN_PORT) != null);

        // A device without a "Protocols" container is treated as unmanaged, and its port counts as
        // TSN when the device has at least two ports. For example, a two-port unmanaged device
        // qualifies, while a one-port one keeps the property-based result.
        if (device0.getContainer("Protocols") == null) {
          conn.device0_isUnmanaged = true;
          if (getPortsFromDevice(device0).size() >= 2)
            conn.port0_isTsn = true;
        }
        if (device1.getContainer("Protocols") == null) {
          conn.device1_isUnmanaged = true;
          if (getPortsFromDevice(device1).size() >= 2)
            conn.port1_isTsn = true;
        }


        // The connection is kept if at least one end is TSN; the other end is filled in too, so
        // both devices reach the topology.
        if (conn.port0_isTsn || conn.port1_isTsn) {
          //TODO what if some devices are not hiprovision

          conn.device0_id = String.valueOf(device0.getDbId());
          // Both the id and the internal id are the database id as a string.
          conn.device0_internalId = String.valueOf(device0.getDbId());
          conn.port0_internalId = String.valueOf(port0.getDbId());
          conn.port0_id = String.valueOf(port0.getDbId());
          conn.port0_nr = port0.getInstance();
          if (conn.device0_isUnmanaged) {
            // Unmanaged devices and their ports get virtual MACs from createVirtualMacAddress on
            // the database id. Link speed becomes Mbit100 only when the connection's label ends
            // with "100Mbit"; otherwise the Connection default stays.
            conn.device0_mac_addr = createVirtualMacAddress("" + device0.getDbId());
            conn.device0_interface_name = device0.getFirstGuiContainer().getLabel();
            conn.device0_mgmt_addr = device0.getDescriptionLabel();

            conn.port0_mac_addr = createVirtualMacAddress("" + port0.getDbId());
            conn.port0_linkSpeed = childContainer.getLabel().endsWith("100Mbit") ? Constants.LinkSpeed.Mbit100 : conn.port0_linkSpeed;
            //Port 0 is either of TsnDevice, unknown or ConfiguredDevice , this data could be enriched if available
          } else {
            // The device MAC has its colons replaced with dashes, and the port MAC has spaces
            // replaced with dashes and is upper-cased; missing values become empty strings. The
            // management address falls back to the description label.
            conn.device0_mac_addr = (device0.getDevice().getMacAddr() == null ? "" : device0.getDevice().getMacAddr().replace(":", "-"));
            conn.device0_interface_name = (device0.getPropertySearchAll(PROPERTY_LLDP_SYSNAME) == null ? "" : device0.getPropertySearchAll(PROPERTY_LLDP_SYSNAME).getValue());
            conn.device0_mgmt_addr = (device0.getDevice().getIpAddr() == null ? device0.getDescriptionLabel() : device0.getDevice().getIpAddr());

            conn.port0_mac_addr = (port0.getProperty(PROPERTY_PORT_MAC) == null ? "" : port0.getProperty(PROPERTY_PORT_MAC).getValue().replace(" ", "-").toUpperCase());
            // Speed and status are overwritten only when their property exists; status is parsed
            // from the whole port container.
            conn.port0_linkSpeed = (port0.getPropertySearchAll(PROPERTY_LINK_SPEED) == null ? conn.port0_linkSpeed : parseLinkSpeed(port0.getPropertySearchAll(PROPERTY_LINK_SPEED).getValue()));
            conn.port0_link_status = (port0.getPropertySearchAll(PROPERTY_LINK_STATUS) == null ? conn.port0_link_status : parseLinkStatus(port0));
            //Port 0 is either of TsnDevice, unknown or ConfiguredDevice , this data could be enriched if available
          }


          // The same extraction for the second end; keep both branches in step when changing
          // either.
          conn.device1_id = String.valueOf(device1.getDbId());
          conn.device1_internalId = String.valueOf(device1.getDbId());
          conn.port1_internalId = String.valueOf(port1.getDbId());
          conn.port1_id = String.valueOf(port1.getDbId());
          conn.port1_nr = port1.getInstance();
          if (conn.device1_isUnmanaged) {
            conn.device1_mac_addr = createVirtualMacAddress("" + device1.getDbId());
            conn.device1_interface_name = device1.getFirstGuiContainer().getLabel();
            conn.device1_mgmt_addr = device1.getDescriptionLabel();

            conn.port1_mac_addr = createVirtualMacAddress("" + port1.getDbId());
            conn.port1_linkSpeed = childContainer.getLabel().endsWith("100Mbit") ? Constants.LinkSpeed.Mbit100 : conn.port1_linkSpeed;
            //Port 1 is either of TsnDevice, unknown or ConfiguredDevice , this data could be enriched if available
          } else {
            conn.device1_mac_addr = (device1.getDevice().getMacAddr() == null ? "" : device1.getDevice().getMacAddr().replace(":", "-"));
            conn.device1_interface_name = (device1.getPropertySearchAll(PROPERTY_LLDP_SYSNAME) == null ? "" : device1.getPropertySearchAll(PROPERTY_LLDP_SYSNAME).getValue());
            conn.device1_mgmt_addr = (device1.getDevice().getIpAddr() == null ? device1.getDescriptionLabel() : device1.getDevice().getIpAddr());

            conn.port1_mac_addr = (port1.getProperty(PROPERTY_PORT_MAC) == null ? "" : port1.getProperty(PROPERTY_PORT_MAC).getValue().replace(" ", "-").toUpperCase());
            conn.port1_linkSpeed = (port1.getPropertySearchAll(PROPERTY_LINK_SPEED) == null ? conn.port1_linkSpeed : parseLinkSpeed(port1.getPropertySearchAll(PROPERTY_LINK_SPEED).getValue()));
            conn.port1_link_status = (port1.getPropertySearchAll(PROPERTY_LINK_STATUS) == null ? conn.port1_link_status : parseLinkStatus(port1));
            //Port 1 is either of TsnDevice, unknown or ConfiguredDevice , this data could be enriched if available
          }

          connections.add(conn);
        }


        //case 2: connection between ip device and port --> ConfiguredDevice
      } else if (childContainer.isConnection() && childContainer.getConnectionChildList().size() == 2
          && ((((GuiContainerImpl) childContainer.getConnectionChildList().get(0)).isIpDevice() && ((GuiContainerImpl) childContainer.getConnectionChildList().get(1)).isPort())
          || (((GuiContainerImpl) childContainer.getConnectionChildList().get(0)).isPort() && ((GuiContainerImpl) childContainer.getConnectionChildList().get(1)).isIpDevice()))) {

        // Normalizes the orientation so the switch port becomes end 0 and the IP device end 1,
        // whichever order the connection lists them in.
        GuiContainerImpl ipDevice_gui;
        GuiContainerImpl port_gui;
        if (((GuiContainerImpl) childContainer.getConnectionChildList().get(0)).isIpDevice()) {
          ipDevice_gui = ((GuiContainerImpl) childContainer.getConnectionChildList().get(0)).getFinalLinkedGuiContainer();
          port_gui = ((GuiContainerImpl) childContainer.getConnectionChildList().get(1)).getFinalLinkedGuiContainer();
        } else {
          port_gui = ((GuiContainerImpl) childContainer.getConnectionChildList().get(0)).getFinalLinkedGuiContainer();
          ipDevice_gui = ((GuiContainerImpl) childContainer.getConnectionChildList().get(1)).getFinalLinkedGuiContainer();
        }

        ModelContainer ipDevice = ipDevice_gui.getModelContainer();
        ModelContainer port = port_gui.getModelContainer();

        GuiContainerImpl deviceFromPort_gui = getDeviceFromPort(port_gui);
        ModelContainer deviceFromPort = deviceFromPort_gui.getModelContainer();

        Connection conn = new Connection();
        conn.device0_availability = (deviceFromPort_gui.getModelStatus().getStatus() != 4);
        conn.device1_availability = (ipDevice_gui.getModelStatus().getStatus() != 4);
        conn.device0_position_x = deviceFromPort_gui.getX();
        conn.device0_position_y = deviceFromPort_gui.getY();
        conn.device1_position_x = ipDevice_gui.getX();
        conn.device1_position_y = ipDevice_gui.getY();

        //READ PORT//
        if (deviceFromPort.getContainer("Protocols") == null) {
          conn.device0_isUnmanaged = true;
          if (getPortsFromDevice(deviceFromPort).size() >= 2)
            conn.port0_isTsn = true;
        }
        // Unlike the port-to-port case, an unmanaged device's port here becomes TSN only through
        // the port count, since the property is read only in the managed branch below.
        conn.device0_internalId = String.valueOf(deviceFromPort.getDbId());
        conn.device0_id = String.valueOf(deviceFromPort.getDbId());
        conn.port0_internalId = String.valueOf(port.getDbId());
        conn.port0_id = String.valueOf(port.getDbId());
        conn.port0_nr = port.getInstance();

        if (conn.device0_isUnmanaged) {
          conn.device0_mac_addr = createVirtualMacAddress("" + deviceFromPort.getDbId());
          conn.device0_interface_name = deviceFromPort.getFirstGuiContainer().getLabel();
          conn.device0_mgmt_addr = deviceFromPort.getDescriptionLabel();

          conn.port0_mac_addr = createVirtualMacAddress("" + port.getDbId());
          conn.port0_linkSpeed = childContainer.getLabel().endsWith("100Mbit") ? Constants.LinkSpeed.Mbit100 : conn.port0_linkSpeed;
          //Port 0 is either of TsnDevice, unknown or ConfiguredDevice , this data could be enriched if available
        } else {
          conn.device0_mac_addr = (deviceFromPort.getDevice().getMacAddr() == null ? "" : deviceFromPort.getDevice().getMacAddr().replace(":", "-"));
          conn.device0_interface_name = (deviceFromPort.getPropertySearchAll(PROPERTY_LLDP_SYSNAME) == null ? "" : deviceFromPort.getPropertySearchAll(PROPERTY_LLDP_SYSNAME).getValue());
          conn.device0_mgmt_addr = (deviceFromPort.getDevice().getIpAddr() == null ? deviceFromPort.getDescriptionLabel() : deviceFromPort.getDevice().getIpAddr());

          conn.port0_mac_addr = (port.getPropertySearchAll(PROPERTY_PORT_MAC) == null ? "" : port.getPropertySearchAll(PROPERTY_PORT_MAC).getValue().replace(" ", "-").toUpperCase());
          // Here the TSN property is read only for managed devices, and the port MAC uses
          // getPropertySearchAll where the port-to-port case uses getProperty.
          conn.port0_isTsn = (port.getPropertySearchAll(PROPERTY_TSN_PORT) != null);
          conn.port0_linkSpeed = (port.getPropertySearchAll(PROPERTY_LINK_SPEED) == null ? conn.port0_linkSpeed : parseLinkSpeed(port.getPropertySearchAll(PROPERTY_LINK_SPEED).getValue()));
          conn.port0_link_status = (port.getPropertySearchAll(PROPERTY_LINK_STATUS) == null ? conn.port0_link_status : parseLinkStatus(port));
          //Port 0 is either of TsnDevice, unknown or ConfiguredDevice , this data could be enriched if available
        }

        ///////////////

        //READ IP DEVICE//
        conn.device1_internalId = String.valueOf(ipDevice.getDbId());
        conn.device1_id = String.valueOf(ipDevice.getDbId());
        // An IP device has no separate port container, so its port ids reuse the device id and its
        // port MAC equals its device MAC.
        conn.port1_internalId = conn.device1_internalId;
        conn.port1_id = conn.device1_internalId;

        conn.device1_mac_addr = (ipDevice.getDevice().getMacAddr() == null ? "" : ipDevice.getDevice().getMacAddr().replace(":", "-"));
        conn.device1_interface_name = (ipDevice.getPropertySearchAll(PROPERTY_LLDP_SYSNAME) == null ? "" : ipDevice.getPropertySearchAll(PROPERTY_LLDP_SYSNAME).getValue());
        // Unlike switches, the management address falls back to an empty string, not to the
        // description label.
        conn.device1_mgmt_addr = (ipDevice.getDevice().getIpAddr() == null ? "" : ipDevice.getDevice().getIpAddr());

        conn.port1_mac_addr = (ipDevice.getDevice().getMacAddr() == null ? "" : ipDevice.getDevice().getMacAddr().replace(":", "-"));
        conn.port1_linkSpeed = (ipDevice.getPropertySearchAll(PROPERTY_LINK_SPEED) == null ? conn.port1_linkSpeed : parseLinkSpeed(ipDevice.getPropertySearchAll(PROPERTY_LINK_SPEED).getValue()));
        // Copies the switch port's status, so the blocking check in fetchTopology decides on that
        // port alone.
        conn.port1_link_status = conn.port0_link_status;
        //Port 1 is either of TsnDevice, unknown or ConfiguredDevice , this data could be enriched if available
        //////////////////

        if (conn.port0_isTsn)
          connections.add(conn);

        //case 3: nested devices --> recursion
      } else if (!childContainer.isInIpDevice() && !childContainer.isIpDevice() && !childContainer.isPort() && (childContainer.getAllChildrenRecursive().size() > 0)) {
        // Descends only into containers that are not ports, not IP devices and not inside an IP
        // device, and that have children.
        connections.addAll(retrieveConnectionsFromDB(childContainer.getAllChildrenRecursive(), project));

        //case 4: Device without ports, no Port defined... Do nothing
      }
    }
    return connections;
  }
}
