/*
 * Turns IO-Link ports that report an attached sensor into single-ended connections, one per port,
 * each carrying an icon path. Ports are first grouped by device; each device with a PSM is then
 * visited, and one progress step is used per device. The icon name comes from translating a
 * PSM-scoped token built from the port's remote description, falling back to a default Balluff
 * token when no file name results.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.Psm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopologyDiscoveryBalluff extends TopologyDiscovery {
	/** trust level */
	private static final int TRUST_LEVEL = 1;

	/** Property type name of the ioLink port */
	private static final String IOLINK_PORT_PROPERTY_TYPE = "IoLinkPort"; //$NON-NLS-1$

	/** Name of the default balluff icon. */
	private static final String BALLUFF_DEFAULT_ICON = "BALLUFF_DEFAULT"; //$NON-NLS-1$

	public void discoverTopology(GuiContainerImpl rootNode, List<TopologyPort> portList,
			List<TopologyDeviceInfo> deviceInfoList) {
		Map<Device, List<TopologyPort>> ioLinkPortsByDevice = preparePorts(portList);

		// The step count equals the number of devices that own at least one IO-Link port, so the
		// bar reaches 100% after the last device.
		setNumSteps(ioLinkPortsByDevice.size());
		for (Device device : ioLinkPortsByDevice.keySet()) {
			// Progress advances before the PSM check, so a skipped device still uses up its step.
			setProgress("${TOPOLOGY_BALLUFF_READING_SENSORS}", device); //$NON-NLS-1$
			Psm psm = device.getPsm();
			if (psm == null) {
				continue;
			}

			for (TopologyPort tp : ioLinkPortsByDevice.get(device)) {
				String remSysName = tp.mc.getPortParameter("RemSysDesc", false); //$NON-NLS-1$
				if (remSysName.isEmpty()) {
					continue; // No sensor is attached.
				}
				// Example: remote description "BOS 18M" with module identifier m gives token
				// "${m:BOS_18M}".
				String iconToken = getPsmToken(remSysName, psm);
				String iconName = Translator.instance().getTranslation(iconToken);
				if (!iconName.contains(".")) { //$NON-NLS-1$ // If iconName is an aliasKey the result of Translator.getTranslation() contains no '.'
					iconToken = getPsmToken(BALLUFF_DEFAULT_ICON, psm);
					iconName = Translator.instance().getTranslation(iconToken);
				}
				// The path is scoped by the module identifier of the device's own PSM.
				iconName = "PSM<" + device.getPsm().getModuleIdentifier() + ">/icon/" + iconName; //$NON-NLS-1$ //$NON-NLS-2$

				// create the connection record
				addSingleEndedConnection(new TopologyConnectionInfo(tp, iconName, getDescription(), TRUST_LEVEL));
			}
		}
	}

	private String getPsmToken(String token, Psm psm) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < token.length(); i++) {
			char ch = token.charAt(i);
			if (Character.isLetterOrDigit(ch)) {
				sb.append(ch);
			} else {
				sb.append("_");
			}
		}
		// Trailing underscores are dropped: "Sensor-1." becomes "Sensor_1_", then "Sensor_1".
		while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '_') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return "${" + psm.getModuleIdentifier() + ":" + sb.toString() + "}";
	}

	/**
	 * Ports that are not ports, or not of the IoLinkPort type, are left out; devices with no such
	 * port get no map entry.
	 */
	private Map<Device, List<TopologyPort>> preparePorts(List<TopologyPort> portList) {
		Map<Device, List<TopologyPort>> ioLinkPortsByDevice = new HashMap<Device, List<TopologyPort>>();
		for (TopologyPort tp : portList) {
			if (tp.mc.isPort()) {
				if (IOLINK_PORT_PROPERTY_TYPE.equals(tp.mc.getPropertyTypeName())) {
					List<TopologyPort> ports = ioLinkPortsByDevice.get(tp.device);
					if (ports == null) {
						ports = new ArrayList<TopologyPort>();
						ioLinkPortsByDevice.put(tp.device, ports);
					}
					ports.add(tp);
				}
			}
		}
		return ioLinkPortsByDevice;
	}

	@Override
	protected String getDescription() {
		return "${TOPOLOGY_DISCOVERY_BALLUFF}"; //$NON-NLS-1$
	}

	@Override
	protected String getDiscoveryMethodName() {
		return "BALLUFF"; //$NON-NLS-1$
	}

}
