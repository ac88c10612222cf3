/*
 * Finds every neighbour that one device on a map is directly connected to within a selected set of
 * devices. For each such neighbour it fills in the address, netmask, gateway and TFTP
 * configuration URL from the neighbour's model properties. getNeighbourList walks the map's
 * connections and calls determineFields for each match. The URL helpers turn a template into a
 * per-device file name by substituting a zero-padded IP address.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Determination of Neighbour devices and the according values.
 */
class NeighbourDetector {

	/**
	 * Get neighbour entries for all connected devices which are in selected list.
	 * @param deviceGc Gui container of device to find neighbours for.
	 * @param selectedDevices Neighbour can only be found in this list of selected devices.
	 * @return List with entries of all neighbour devices.
	 */
	static List<NeighbourEntry> getNeighbourList(String tftpServerTemplate, GuiContainerImpl deviceGc, List<Device> selectedDevices) {
		List<NeighbourEntry> ret = new ArrayList<>();

		Device device = deviceGc.getDevice();

		GuiContainerImpl mapGc =  deviceGc.getParentGuiContainer();

		// iterate over all connections
		for (GuiContainerImpl child : mapGc.getChildList()) {
			if (child.isConnection()) {
				// A connection's first two children are taken as its two port ends, and devices
				// are matched by identity, not equality.
				GuiContainerImpl port1gc = (GuiContainerImpl) child.getChildList().get(0);
				GuiContainerImpl port2gc = (GuiContainerImpl) child.getChildList().get(1);

				Device device1 = port1gc.getDevice();
				Device device2 = port2gc.getDevice();

				ModelContainer port1mc = port1gc.getModelContainer();
				ModelContainer port2mc = port2gc.getModelContainer();

				NeighbourEntry neighbour = null;

				// one is our device, find the other one
				if (device1 == device) {
					if (selectedDevices.contains(device2)) {
						neighbour = new NeighbourEntry(device, getPortIfIndex(port1mc), device2);
					}
				} else if (device2 == device) {
					if (selectedDevices.contains(device1)) {
						neighbour = new NeighbourEntry(device, getPortIfIndex(port2mc), device1);
					}
				}

				if (neighbour != null) {
					determineFields(tftpServerTemplate, neighbour);
					ret.add(neighbour);
				}
			}
		}

		return ret;
	}

	/**
	 * Returns 0 when the container is not a port, has no PortIfIndex child, or its value is
	 * missing or not a decimal integer.
	 */
	private static int getPortIfIndex(ModelContainer portMc) {
		if (portMc.isPort()) {
			try {
				ModelContainer portIfIndexMc = portMc.getContainer("PortIfIndex");
				if (portIfIndexMc == null) {
					return 0;
				}
				return Integer.parseInt(portIfIndexMc.getValue());
			} catch (NullPointerException e) {
				return 0;
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	private static void determineFields(String tftpServerTemplate, NeighbourEntry entry) {
		ModelContainer deviceMc = entry.neighbourDevice.getDevice();
		ModelContainer mc;

		mc = deviceMc.getPropertySearchAll("IpAddress"); 		// IpAddress
		if (mc != null) {
			entry.ipAddr = mc.getValue();
		} else {
			// Without an IpAddress property the neighbour device's own address is used; a missing
			// NetMask or DefaultGateway leaves that field as it was.
			entry.ipAddr = entry.neighbourDevice.getIpAddr();
		}

		mc = deviceMc.getPropertySearchAll("NetMask");			// NetMask value
		if (mc != null) {
			entry.netMask = mc.getValue();
		}

		mc = deviceMc.getPropertySearchAll("DefaultGateway");	// DefaultGateway
		if (mc != null) {
			entry.defaultGateway = mc.getValue();
		}

		// The URL always uses the neighbour device's own address, even when an IpAddress property
		// supplied ipAddr above.
		entry.configurationUrl = calcTftpConfigUrl(tftpServerTemplate, entry.neighbourDevice.getIpAddr());
	}

	private static String formatIpAddr(String ipAddress) {

		String[] ipNumbers = ipAddress.split("\\.");
		String ret = "";

		for (String ipNumber : ipNumbers) {
			if (!ret.isEmpty()) {
				ret += "_";
			}
			ret += "000".substring(0, 3 - ipNumber.length());
			ret += ipNumber;
        }

		return ret;
	}

	/**
	 * Replaces every $TFTP_SERVER placeholder and leaves $IP_ADDRESS for calcTftpConfigUrl.
	 */
	protected static String calcTftpConfigUrlTemplate(String template, String tftpServer) {
		return template.replace("$TFTP_SERVER", tftpServer);
	}

	protected static String calcTftpConfigUrl(String template, String ipAddress) {
		return template.replace("$IP_ADDRESS", formatIpAddr(ipAddress));
	}
}
