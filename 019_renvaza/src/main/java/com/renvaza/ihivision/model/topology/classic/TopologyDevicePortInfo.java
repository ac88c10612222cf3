/*
 * Sorts one device's ports into three groups: management ports mapped to their station device,
 * ports ruled out as management ports, and ports not yet classified. Moving a port into either of
 * the first two groups takes it out of the other groups. getUnspecifiedPorts hands out the live
 * list, so callers that classify ports while iterating work on a copy.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopologyDevicePortInfo {

    /**
     * A null value means the port is a management port whose station is unknown, as with guessed
     * ports.
     */
    private final Map<TopologyPort, Device> managementPorts = new HashMap<TopologyPort, Device>();
    private final List<TopologyPort> nonManagementPorts = new ArrayList<TopologyPort>();
    private final List<TopologyPort> ports = new ArrayList<TopologyPort>();

    public boolean isManagementPort(TopologyPort port) {
        return managementPorts.keySet().contains(port);
    }

    public boolean isNonManagementPort(TopologyPort port) {
        return nonManagementPorts.contains(port);
    }

    public boolean isManagementPortKnown() {
        return managementPorts.size() > 0;
    }

    public Map<TopologyPort, Device> getManagementPorts() {
        return managementPorts;
    }

    public void addManagementPort(TopologyPort port, Device managementStation) {
        // An existing non-null station is kept: a port mapped to station D stays mapped to D when
        // added again with null, while a null entry is filled in by a later call that passes a
        // device.
        if (!managementPorts.containsKey(port)
                || (managementPorts.get(port) == null)) {
            managementPorts.put(port, managementStation);
        }
        ports.remove(port);
        nonManagementPorts.remove(port);
    }

    public void addNonManagementPort(TopologyPort port) {
        if (!nonManagementPorts.contains(port)) {
            nonManagementPorts.add(port);
        }
        ports.remove(port);
        // Removing the port here can leave the device with no known management port if it was the
        // only one.
        managementPorts.remove(port);
    }

    public void addPort(TopologyPort port) {
        // Only the unspecified list is checked, so a port that is already classified can be added
        // again as unspecified.
        if (!ports.contains(port)) {
            ports.add(port);
        }
    }

    public boolean hasNoPorts() {
        return ports.isEmpty();
    }

    public List<TopologyPort> getUnspecifiedPorts() {
        return ports;
    }

    public int getNumUnspecifiedPorts() {
        return ports.size();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Device ports:\n");
        sb.append("   mgmPorts:\n").append(getMgmtPortList(managementPorts));
        sb.append("   nonMgmPorts:\n").append(getPortList(nonManagementPorts));
        sb.append("   unknownPorts:\n").append(getPortList(ports));
        return sb.toString();
    }

    private static String getPortList(List<TopologyPort> ports) {
        StringBuffer portList = new StringBuffer();
        for (TopologyPort tp : ports) {
            portList.append("      ").append(tp.toString()).append("\n");
        }
        return portList.toString();
    }

    private static String getMgmtPortList(Map<TopologyPort, Device> ports) {
        StringBuffer portList = new StringBuffer();
        for (TopologyPort tp : ports.keySet()) {
            Device d = ports.get(tp);
            String deviceDescription = d == null ? "null" : d.getDescriptionString();
            portList.append("      ").append(tp.toString()).append(" mgmt-station:").append(deviceDescription).append(
                    "\n");
        }
        return portList.toString();
    }
}
