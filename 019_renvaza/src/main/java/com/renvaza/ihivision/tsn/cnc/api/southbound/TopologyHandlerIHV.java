/*
 * Builds a TSN topology from the project model and drives configuration of its switches.
 * fetchTopology walks the project's map tree through retrieveConnectionsFromDB, which turns each
 * port-to-port or IP-device-to-port connection that has a TSN-capable port into a Connection
 * record; these records are then merged into TsnDevice objects whose ports are linked to each
 * other. fillTopologyWithState gives each switch a device manager (SNMP MIB, NETCONF or unmanaged)
 * and reads its admin or operational state. sendConfigurationToTopology and
 * activateConfigurationInTopology only call those managers, so fillTopologyWithState must have run
 * on the same device list before them.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.TsnDeviceManagerNetconf;
import com.renvaza.ihivision.tsn.cnc.api.southbound.snmp.TsnDeviceManagerMIB;
import com.renvaza.ihivision.tsn.cnc.api.southbound.unmanaged.TsnDeviceManagerUnmanaged;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;
import com.renvaza.network.snmp.DeviceCredentialsEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps no state in fields: each call reads the current project from the HiVisionModel singleton
 * afresh.
 */
public class TopologyHandlerIHV implements TopologyHandler {
	/**
	 * Keys of model properties read while building connections. A port counts as TSN-capable
	 * merely by having the PortTsnStatus property, whatever its value.
	 */
	public static final String PROPERTY_PORT_MAC = "PortMacAddress";
	public static final String PROPERTY_LLDP_SYSNAME = "LldpLocSysName";
	public static final String PROPERTY_TSN_PORT = "PortTsnStatus";
	public static final String PROPERTY_PORT_NUMBER = "PortDot1dPortNumber";
	public static final String PROPERTY_RSTP_STATUS = "RapidSpanningTreeStatus";
	public static final String PROPERTY_RSTP_STATUS_BLOCKING = "Blocking";
	public static final String PROPERTY_LINK_SPEED = "PortSpeedFloat";
	public static final String PROPERTY_LINK_STATUS = "PortLink";
	public static final String PROPERTY_BOARD_NUMBER = "1";

	@Override
	public ArrayList<TsnDevice> fillTopologyWithState(ArrayList<TsnDevice> tsnTopology, boolean operState) {

		// The project is used only to resolve each switch's Agent by its internal id.
		Project project = HiVisionModel.instance().getProject();
		for (TsnDevice device : tsnTopology) {
			// Only consider switches
			if (!device.isSwitch()) {
				// isSwitch is set in fetchTopology when a device has a TSN port, so end hosts get
				// no manager and no state.
				continue;
			}

			// Fetch Agent
			Agent agent = TopologyHandlerIHVHelper.getAgent(project, device.getInternalId());

			// Unmanaged means retrieveConnectionsFromDB found no Protocols container on the
			// device.
			if (device.isUnmanaged()) {
				// Try netconf
				String username = ((DeviceCredentialsEntry) agent.getSnmpConfig()).getWebUserName();
				String password = ((DeviceCredentialsEntry) agent.getSnmpConfig())
						.getWebPassword();
				// A non-empty web user name selects the NETCONF manager; a null or empty name
				// falls back to the unmanaged manager. The password is passed on as stored, even
				// if null.
				if (username != null && !username.isEmpty()) {
					System.out.println(agent.getIpAddr() + ": Found a netconf device driver using user: " + username);
					// The manager set here is the one the send and activate methods later fetch
					// with getManager, which is why this method must run before them.
					device.setManager(
							new TsnDeviceManagerNetconf(device, agent.getIpAddr(), username, password));
				} else {
					// Switch should be handled as unmanaged device.
					device.setManager(new TsnDeviceManagerUnmanaged(device));
				}
			} else {
				// Managed devices are handled via the SNMP MIB manager
				device.setManager(new TsnDeviceManagerMIB(agent, device));
			}
			// Fetch configuration
			device.getManager().fetchConfiguration(operState);
		}

		// The same list instance is returned; devices are completed in place, not copied.
		return tsnTopology;
	}

	@Override
	public boolean sendConfigurationToTopology(ArrayList<TsnDevice> tsnTopology, boolean activateChanges,
			ArrayList<StreamStatus> tsnStreams, boolean noReturnToZero) {

		// Every switch receives the whole stream list; choosing the entries that concern a given
		// device is left to its manager.
		for (TsnDevice device : tsnTopology) {
			// Only consider switches
			if (!device.isSwitch()) {
				continue;
			}

			// Send configuration
			device.getManager().sendConfiguration(tsnStreams, noReturnToZero);
		}

		// Activation runs only after the loop, so every switch already holds its new configuration
		// before the first one is activated; its result becomes this method's result.
		if (activateChanges) {
			// Activate configuration
			return activateConfigurationInTopology(tsnTopology);
		}

		// Report success
		return true;
	}

	@Override
	public boolean activateConfigurationInTopology(ArrayList<TsnDevice> tsnTopology) {
		// Calls configChange on each switch in list order; the loop has no early exit, so the
		// method returns true once all switches are processed unless a manager throws.
		for (TsnDevice device : tsnTopology) {
			if (!device.isSwitch()) {
				continue;
			}

			device.getManager().configChange();
		}
		return true;
	}

	@Override
	public ArrayList<TsnDevice> fetchTopology() {
		Project project = HiVisionModel.instance().getProject();

		// Starts from the root map's children; deeper levels are reached by the recursion inside
		// retrieveConnectionsFromDB.
		List<TopologyHandlerIHVHelper.Connection> connections = retrieveConnectionsFromDB(
				project.getRootMap().getAllChildrenRecursive(), project);

		// Filled across all connections: the same list goes to the helper each time, so a device
		// appearing in several connections is passed to it repeatedly with the same list.
		ArrayList<TsnDevice> tsnDevices = new ArrayList<>();

		for (TopologyHandlerIHVHelper.Connection conn : connections) {
			TsnDevice tsnDevice0 = TopologyHandlerIHVHelper.addDeviceIfNotExist(conn.device0_mac_addr,
					conn.device0_internalId, tsnDevices);
			TsnDevice tsnDevice1 = TopologyHandlerIHVHelper.addDeviceIfNotExist(conn.device1_mac_addr,
					conn.device1_internalId, tsnDevices);

			TsnDevicePort tsnDevice0Port = TopologyHandlerIHVHelper.addPortIfNotExist(conn.port0_mac_addr,
					conn.port0_internalId, tsnDevice0.getTsnPorts(), tsnDevice0);
			TsnDevicePort tsnDevice1Port = TopologyHandlerIHVHelper.addPortIfNotExist(conn.port1_mac_addr,
					conn.port1_internalId, tsnDevice1.getTsnPorts(), tsnDevice1);

			// A port that appears in several connections ends with the speed of the last one
			// processed.
			tsnDevice0Port.setLinkSpeed(conn.port0_linkSpeed);
			tsnDevice1Port.setLinkSpeed(conn.port1_linkSpeed);

      // Both ends are derived from the same model device each time, so repeated connections give
      // the same flag.
      tsnDevice0.isUnmanaged(conn.device0_isUnmanaged);
      tsnDevice1.isUnmanaged(conn.device1_isUnmanaged);

			// The switch and TSN flags are only ever set to true here, never reset, so one TSN
			// port on any connection is enough to make its device a switch.
			if (conn.port0_isTsn) {
				tsnDevice0.isSwitch(true);
				tsnDevice0Port.isTsnPort(true);
			}
			if (conn.port1_isTsn) {
				tsnDevice1.isSwitch(true);
				tsnDevice1Port.isTsnPort(true);
			}

			// Check for RSTP Blocking
			if (!conn.port0_link_status.equals(Constants.LinkStatus.BLOCKING)
					&& !conn.port1_link_status.equals(Constants.LinkStatus.BLOCKING)) {
				// Ports become each other's opponent only when neither end reports BLOCKING; a
				// blocked link still contributes its devices and ports, just unconnected. For
				// IP-device links port1's status is a copy of port0's, so a blocked switch port
				// blocks both directions.
				tsnDevice0Port.setOponent(tsnDevice1Port);
				tsnDevice1Port.setOponent(tsnDevice0Port);
			}
		}

		// Uniqueness is checked only on devices left after removeNonTsn; a clash raises the
		// IllegalStateException the interface documents.
		tsnDevices = TopologyHandlerIHVHelper.removeNonTsn(tsnDevices);

		if (!TsnDevice.topologyIsUnique(tsnDevices)) {
			throw new IllegalStateException("Topology is not uniquely. Some devices have the same MAC.");
		}

		return tsnDevices;
	}

	/**
	 * Scans the given containers and returns one Connection per qualifying link, recursing into
	 * plain containers. Port-to-port links need a TSN-capable end; IP-device links need a
	 * TSN-capable switch port. Device and port ids are DB ids as strings, which
	 * fillTopologyWithState later uses to find the Agent.
	 */
	@SuppressWarnings("unchecked")
	public static List<TopologyHandlerIHVHelper.Connection> retrieveConnectionsFromDB(
			Vector<GuiContainerImpl> parentContainer, Project project) {

		// Only a child's direct parent is compared, by identity, with the undo and trash maps.
		GuiContainerImpl undoMap = project.getUndoMap();
		GuiContainerImpl trashMap = project.getTrashMap();

		List<TopologyHandlerIHVHelper.Connection> connections = new ArrayList<TopologyHandlerIHVHelper.Connection>();
		for (GuiContainerImpl childContainer : parentContainer) {

			// Connections have to be in neither the trash nor the undo map
			if (childContainer.getParent() == undoMap || childContainer.getParent() == trashMap) {
				continue;
			}

			// Check for Port to Port connection
			if (childContainer.isConnection() && childContainer.getConnectionChildList().size() == 2 &&
					childContainer.getConnectionChildList().get(0).isPort()
					&& childContainer.getConnectionChildList().get(1).isPort()) {

        // Endpoints are resolved through getFinalLinkedGuiContainer before the owning device is
        // looked up, so the device is found from the final linked container.
        GuiContainerImpl port0_gui = childContainer.getConnectionChildList().get(0)
            .getFinalLinkedGuiContainer();
        GuiContainerImpl port1_gui = childContainer.getConnectionChildList().get(1)
            .getFinalLinkedGuiContainer();

				// The GUI device supplies availability and map position; the model device looked
				// up below supplies properties and addresses.
				GuiContainerImpl device0_gui = TopologyHandlerIHVHelper.getDeviceFromPort(port0_gui);
				GuiContainerImpl device1_gui = TopologyHandlerIHVHelper.getDeviceFromPort(port1_gui);

				ModelContainer port0 = port0_gui.getModelContainer();
				ModelContainer port1 = port1_gui.getModelContainer();
				ModelContainer device0 = TopologyHandlerIHVHelper.getDeviceFromPort(port0);
				ModelContainer device1 = TopologyHandlerIHVHelper.getDeviceFromPort(port1);

				TopologyHandlerIHVHelper.Connection conn = new TopologyHandlerIHVHelper.Connection();

				// A device is marked unavailable only when its model status code equals 4; any
				// other code counts as available.
				conn.device0_availability = (device0_gui.getModelStatus().getStatus() != 4);
				conn.device1_availability = (device1_gui.getModelStatus().getStatus() != 4);

				conn.device0_position_x = device0_gui.getX();
				conn.device0_position_y = device0_gui.getY();

				conn.device1_position_x = device1_gui.getX();
				conn.device1_position_y = device1_gui.getY();

				// Check for TSN Capability
				conn.port0_isTsn = port0.getPropertySearchAll(PROPERTY_TSN_PORT) != null;
				conn.port1_isTsn = port1.getPropertySearchAll(PROPERTY_TSN_PORT) != null;

				// Check for Protocols Container (No Protocols (Snmp) container -> unmanaged device)
				if (device0.getContainer("Protocols") == null) {
					conn.device0_isUnmanaged = true;
					// Simplification: If a unmanaged device has more than 1 port it has to be TSN capable.
					if (TopologyHandlerIHVHelper.getPortsFromDevice(device0).size() >= 2) {
						conn.port0_isTsn = true;
					}
				}

				if (device1.getContainer("Protocols") == null) {
					conn.device1_isUnmanaged = true;
					// Simplification: If a unmanaged device has more than 1 port it has to be TSN capable.
					if (TopologyHandlerIHVHelper.getPortsFromDevice(device1).size() >= 2) {
						conn.port1_isTsn = true;
					}
				}

				// At least one TSN capable port is required to import the connection
				if (!conn.port0_isTsn && !conn.port1_isTsn) {
					// Dropped before any ids or addresses are read, so such links leave no trace
					// in the result.
					continue;
				}

				// Device Info
				conn.device0_id = String.valueOf(device0.getDbId());
				// id and internalId hold the same DB id string.
				conn.device0_internalId = String.valueOf(device0.getDbId());
				conn.port0_internalId = String.valueOf(port0.getDbId());
				conn.port0_id = String.valueOf(port0.getDbId());
				// The port number is the port container's instance value.
				conn.port0_nr = port0.getInstance();

				// Unmanaged devices report no MAC, so device and port MACs are derived from their
				// DB ids instead of read.
				if (conn.device0_isUnmanaged) {
					// Device is unmanaged -> Virtual MAC needed
					conn.device0_mac_addr = TopologyHandlerIHVHelper.createVirtualMacAddress(device0.getDbId() + "");
					conn.device0_interface_name =
							device0.getFirstGuiContainer().getLabel();
					conn.device0_mgmt_addr = device0.getDescriptionLabel();

					conn.port0_mac_addr = TopologyHandlerIHVHelper.createVirtualMacAddress(port0.getDbId() + "");
					// Speed comes from the connection's own label: a label ending in "100mbit" in
					// any case, e.g. "Link 100Mbit", gives Mbit100; otherwise the Connection's
					// default speed is kept.
					conn.port0_linkSpeed = childContainer.getLabel().toLowerCase().endsWith("100mbit")
							? Constants.LinkSpeed.Mbit100
							: conn.port0_linkSpeed;
				} else {
					// Colons become dashes, e.g. "00:1A:2B:3C:4D:5E" gives "00-1A-2B-3C-4D-5E"; a
					// missing MAC becomes an empty string.
					conn.device0_mac_addr = (device0.getDevice().getMacAddr() == null)
							? ""
							: device0.getDevice().getMacAddr().replace(":", "-");
					// The LLDP system name serves as interface name, empty if the property is
					// missing.
					conn.device0_interface_name = (device0.getPropertySearchAll(PROPERTY_LLDP_SYSNAME) == null)
							? ""
							: device0.getPropertySearchAll(PROPERTY_LLDP_SYSNAME).getValue();
					// Falls back to the description label when the device has no IP address.
					conn.device0_mgmt_addr = (device0.getDevice().getIpAddr() == null)
							? device0.getDescriptionLabel()
							: device0.getDevice().getIpAddr();

					// Port Info is only relevant for managed devices
					conn.port0_mac_addr = (port0.getProperty(PROPERTY_PORT_MAC) == null)
							? ""
							: port0.getProperty(PROPERTY_PORT_MAC).getValue().replace(" ", "-").toUpperCase();
					// The port MAC text above has spaces turned into dashes and is upper-cased,
					// e.g. "aa bb cc dd ee ff" gives "AA-BB-CC-DD-EE-FF". Speed and link status
					// keep the Connection's defaults when their properties are missing.
					conn.port0_linkSpeed = (port0.getPropertySearchAll(PROPERTY_LINK_SPEED) == null)
							? conn.port0_linkSpeed
							: TopologyHandlerIHVHelper.parseLinkSpeed(port0.getPropertySearchAll(PROPERTY_LINK_SPEED).getValue());
					// parseLinkStatus gets the whole port, not just the property value.
					conn.port0_link_status = (port0.getPropertySearchAll(PROPERTY_LINK_STATUS) == null)
							? conn.port0_link_status
							: TopologyHandlerIHVHelper.parseLinkStatus(port0);
				}

				// Device Info
				conn.device1_id = String.valueOf(device1.getDbId());
				// Same extraction as for device0, applied to the other end.
				conn.device1_internalId = String.valueOf(device1.getDbId());
				conn.port1_internalId = String.valueOf(port1.getDbId());
				conn.port1_id = String.valueOf(port1.getDbId());
				conn.port1_nr = port1.getInstance();

				if (conn.device1_isUnmanaged) {
					// Device is unmanaged -> Virtual MAC needed
					conn.device1_mac_addr = TopologyHandlerIHVHelper.createVirtualMacAddress(device1.getDbId() + "");
					conn.device1_interface_name =
							device1.getFirstGuiContainer().getLabel();
					conn.device1_mgmt_addr = device1.getDescriptionLabel();

					conn.port1_mac_addr = TopologyHandlerIHVHelper.createVirtualMacAddress(port1.getDbId() + "");
					conn.port1_linkSpeed = childContainer.getLabel().toLowerCase().endsWith("100mbit")
							? Constants.LinkSpeed.Mbit100
							: conn.port1_linkSpeed;
				} else {
					conn.device1_mac_addr = (device1.getDevice().getMacAddr() == null)
							? ""
							: device1.getDevice().getMacAddr().replace(":", "-");
					conn.device1_interface_name = (device1.getPropertySearchAll(PROPERTY_LLDP_SYSNAME) == null)
							? ""
							: device1.getPropertySearchAll(PROPERTY_LLDP_SYSNAME).getValue();
					conn.device1_mgmt_addr = (device1.getDevice().getIpAddr() == null)
							? device1.getDescriptionLabel()
							: device1.getDevice().getIpAddr();

					// Port Info is only relevant for managed devices
					conn.port1_mac_addr = (port1.getProperty(PROPERTY_PORT_MAC) == null)
							? ""
							: port1.getProperty(PROPERTY_PORT_MAC).getValue().replace(" ", "-").toUpperCase();
					conn.port1_linkSpeed = (port1.getPropertySearchAll(PROPERTY_LINK_SPEED) == null)
							? conn.port1_linkSpeed
							: TopologyHandlerIHVHelper.parseLinkSpeed(port1.getPropertySearchAll(PROPERTY_LINK_SPEED)
									.getValue());
					conn.port1_link_status = (port1.getPropertySearchAll(PROPERTY_LINK_STATUS) == null)
							? conn.port1_link_status
							: TopologyHandlerIHVHelper.parseLinkStatus(port1);
				}

				// Reached only when at least one end is TSN-capable.
				connections.add(conn);
			}

			// Check for IpDevice to Port connection
			else if (childContainer.isConnection() && childContainer.getConnectionChildList().size() == 2
					&& (childContainer.getConnectionChildList().get(0).isIpDevice()
							&& childContainer.getConnectionChildList().get(1).isPort()
					|| childContainer.getConnectionChildList().get(0).isPort()
							&& childContainer.getConnectionChildList().get(1).isIpDevice())) {

				// The IP device may be either child of the connection; the branches below
				// normalise it so device0 is always the switch side and device1 the IP device.
				GuiContainerImpl ipDevice_gui;
				GuiContainerImpl port_gui;

				if (childContainer.getConnectionChildList().get(0).isIpDevice()) {
					ipDevice_gui = childContainer.getConnectionChildList()
							.get(0).getFinalLinkedGuiContainer();
					port_gui = childContainer.getConnectionChildList()
							.get(1).getFinalLinkedGuiContainer();
				} else {
					port_gui = childContainer.getConnectionChildList()
							.get(0).getFinalLinkedGuiContainer();
					ipDevice_gui = childContainer.getConnectionChildList()
							.get(1).getFinalLinkedGuiContainer();
				}

				ModelContainer ipDevice = ipDevice_gui.getModelContainer();
				ModelContainer port = port_gui.getModelContainer();
				// Only the switch is found through a port; the IP device is its own endpoint.
				GuiContainerImpl deviceFromPort_gui = TopologyHandlerIHVHelper.getDeviceFromPort(port_gui);
				ModelContainer deviceFromPort = deviceFromPort_gui.getModelContainer();

				TopologyHandlerIHVHelper.Connection conn = new TopologyHandlerIHVHelper.Connection();

				// Availability and position follow the normalised order: device0 is the switch,
				// device1 the IP device.
				conn.device0_availability = (deviceFromPort_gui.getModelStatus().getStatus() != 4);
				conn.device1_availability = (ipDevice_gui.getModelStatus().getStatus() != 4);

				conn.device0_position_x = deviceFromPort_gui.getX();
				conn.device0_position_y = deviceFromPort_gui.getY();
        conn.device1_position_x = ipDevice_gui.getX();
        conn.device1_position_y = ipDevice_gui.getY();

				// Check for Protocols Container (No Protocols (Snmp) container -> unmanaged device)
				if (deviceFromPort.getContainer("Protocols") == null) {
					// Same unmanaged rule as for port-to-port links: two or more ports make the
					// switch port TSN-capable.
					conn.device0_isUnmanaged = true;

					// Simplification: If a unmanaged device has more than 1 port it has to be TSN capable.
					if (TopologyHandlerIHVHelper.getPortsFromDevice(deviceFromPort).size() >= 2) {
						conn.port0_isTsn = true;
					}
				}

				conn.device0_internalId = String.valueOf(deviceFromPort.getDbId());
				conn.device0_id = String.valueOf(deviceFromPort.getDbId());
				conn.port0_internalId = String.valueOf(port.getDbId());
				conn.port0_id = String.valueOf(port.getDbId());
				conn.port0_nr = (port.getInstance());

				// Unmanaged switches get virtual MACs and a label-based speed exactly as in the
				// port-to-port branch.
				if (conn.device0_isUnmanaged) {
					// Device is unmanaged -> Virtual MAC needed
					conn.device0_mac_addr = TopologyHandlerIHVHelper
							.createVirtualMacAddress(deviceFromPort.getDbId() + "");
					conn.device0_interface_name = deviceFromPort
							.getFirstGuiContainer().getLabel();
					conn.device0_mgmt_addr = deviceFromPort.getDescriptionLabel();

					conn.port0_mac_addr = TopologyHandlerIHVHelper.createVirtualMacAddress(port.getDbId() + "");
					conn.port0_linkSpeed = childContainer.getLabel().toLowerCase().endsWith("100mbit")
							? Constants.LinkSpeed.Mbit100
							: conn.port0_linkSpeed;
				} else {
					conn.device0_mac_addr = (deviceFromPort.getDevice().getMacAddr() == null)
							? ""
							: deviceFromPort.getDevice().getMacAddr().replace(":", "-");
					conn.device0_interface_name = (deviceFromPort.getPropertySearchAll(PROPERTY_LLDP_SYSNAME) == null)
							? ""
							: deviceFromPort.getPropertySearchAll(PROPERTY_LLDP_SYSNAME).getValue();
					conn.device0_mgmt_addr = (deviceFromPort.getDevice().getIpAddr() == null)
							? deviceFromPort.getDescriptionLabel()
							: deviceFromPort.getDevice().getIpAddr();

					// Port Info is only relevant for managed devices
					conn.port0_mac_addr = (port.getPropertySearchAll(PROPERTY_PORT_MAC) == null)
							? ""
							: port.getPropertySearchAll(PROPERTY_PORT_MAC).getValue().replace(" ", "-").toUpperCase();
					// For a managed switch the TSN flag is set only here, from the property's
					// presence, since the unmanaged rule above cannot apply.
					conn.port0_isTsn = port.getPropertySearchAll(PROPERTY_TSN_PORT) != null;
					conn.port0_linkSpeed = (port.getPropertySearchAll(PROPERTY_LINK_SPEED) == null)
							? conn.port0_linkSpeed
							: TopologyHandlerIHVHelper.parseLinkSpeed(port.getPropertySearchAll(PROPERTY_LINK_SPEED).getValue());
					conn.port0_link_status = (port.getPropertySearchAll(PROPERTY_LINK_STATUS) == null)
							? conn.port0_link_status
							: TopologyHandlerIHVHelper.parseLinkStatus(port);
				}

				// The IP device acts as its own port
				conn.device1_internalId = String.valueOf(ipDevice.getDbId());
				conn.device1_id = String.valueOf(ipDevice.getDbId());
				// The IP device has no separate port, so its port ids reuse the device's internal
				// id and its port MAC below repeats the device MAC.
				conn.port1_internalId = conn.device1_internalId;
				conn.port1_id = conn.device1_internalId;

				conn.device1_mac_addr = (ipDevice.getDevice().getMacAddr() == null)
						? ""
						: ipDevice.getDevice().getMacAddr().replace(":", "-");
				conn.device1_interface_name = (ipDevice.getPropertySearchAll(PROPERTY_LLDP_SYSNAME) == null)
						? ""
						: ipDevice.getPropertySearchAll(PROPERTY_LLDP_SYSNAME).getValue();
				// Unlike switch ends, a missing IP address gives an empty string rather than the
				// description label.
				conn.device1_mgmt_addr = (ipDevice.getDevice().getIpAddr() == null)
						? ""
						: ipDevice.getDevice().getIpAddr();

				conn.port1_mac_addr = (ipDevice.getDevice().getMacAddr() == null)
						? ""
						: ipDevice.getDevice().getMacAddr().replace(":", "-");
				conn.port1_linkSpeed = (ipDevice.getPropertySearchAll(PROPERTY_LINK_SPEED) == null)
						? conn.port1_linkSpeed
						: TopologyHandlerIHVHelper.parseLinkSpeed(ipDevice.getPropertySearchAll(PROPERTY_LINK_SPEED).getValue());
				// The IP device has no link status of its own, so it mirrors the switch port's
				// status, which feeds the BLOCKING check in fetchTopology.
				conn.port1_link_status = conn.port0_link_status;

				// Adding connection to IP devices is only relevant for TSN capable devices.
				if (conn.port0_isTsn) {
					// Only the switch side decides; the IP device's own TSN capability is not
					// checked.
					connections.add(conn);
				}
			}

			// Search child container for connections if we have no port and no IPdevice in first layer
			else if (!childContainer.isInIpDevice()
					&& !childContainer.isIpDevice()
					&& !childContainer.isPort()
					&& childContainer.getAllChildrenRecursive().size() > 0) {
				// Recurses only into containers that are neither ports nor IP devices nor inside
				// one, and that have children; their connections join this level's list.
				connections
						.addAll(retrieveConnectionsFromDB(childContainer.getAllChildrenRecursive(), project));
			}
		}

		// A flat list covering this level and every level reached by recursion.
		return connections;
	}
}
