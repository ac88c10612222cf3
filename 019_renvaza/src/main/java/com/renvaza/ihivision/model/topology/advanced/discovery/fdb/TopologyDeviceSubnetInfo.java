/*
 * Sorts a device's ports into a single management port, non-management ports, and ports not yet
 * classified. addPorts fills the unclassified list, and each setter moves a port out of it. The
 * unspecified view and count shrink as ports are classified.
 */
package com.renvaza.ihivision.model.topology.advanced.discovery.fdb;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TopologyDeviceSubnetInfo {

    private TopologyPort managementPort;
    MacAddress managementMacAddress;
    private List<TopologyPort> unknownPorts;
    private List<TopologyPort> nonMgmtPorts;

    public TopologyDeviceSubnetInfo() {
        this.unknownPorts = new ArrayList<TopologyPort>();
        this.nonMgmtPorts = new ArrayList<TopologyPort>();
    }

    /**
     * Entries without a port are skipped; duplicates are not filtered.
     */
    void addPorts(Collection<TopologyDeviceInfo.PortInfo> ports) {
        for (TopologyDeviceInfo.PortInfo pi : ports) {
            if (pi.port != null) {
                unknownPorts.add(pi.port);
            }
        }
    }

    List<TopologyPort> getUnspecifiedPorts() {
        // Read-only view of the live list, so it reflects later classification.
        return Collections.unmodifiableList(unknownPorts);
    }

    int getNumUnspecifiedPorts() {
        return unknownPorts.size();
    }

    TopologyPort getManagementPort() {
        return managementPort;
    }

    boolean isManagementPortKnown() {
        return managementPort != null;
    }

    void setManagementPort(TopologyPort port) {
        // Any previous management port is replaced without being put back into either list.
        unknownPorts.remove(port);
        nonMgmtPorts.remove(port);
        managementPort = port;
    }

    /**
     * A port already set as management port stays set there as well; the contains check keeps the
     * list free of duplicates.
     */
    void setNonManagementPort(TopologyPort port) {
        unknownPorts.remove(port);
        if (!nonMgmtPorts.contains(port)) {
            nonMgmtPorts.add(port);
        }
    }
}
