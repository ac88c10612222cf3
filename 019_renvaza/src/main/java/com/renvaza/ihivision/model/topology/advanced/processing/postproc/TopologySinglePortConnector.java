/*
 * Rewrites a connection endpoint that names a whole IP device to that device's port when the
 * topology holds exactly one port for it. A map from each device to its distinct port entries is
 * built from the topology's port list. Then both endpoints of each connection go through
 * findSinglePort. Connections are changed in place, and the same list is returned.
 */
package com.renvaza.ihivision.model.topology.advanced.processing.postproc;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Replace device with a single port with this single port.
 */
public class TopologySinglePortConnector extends TopologyAbstractPostProcessor {

    private static final Logger LOGGER = LogHelper.getMyLogger();

    public TopologySinglePortConnector() {
        super("Connect single ports of devices");
    }

    @Override
    public List<TopologyConnectionInfo> process(List<TopologyConnectionInfo> connections, Topology topology) {
        LOGGER.fine("connectSinglePorts");
        Map<Device, List<TopologyPort>> portsByDevice = new HashMap<Device, List<TopologyPort>>();
        for (TopologyPort tp : topology.getPortList()) {
            // Only entries whose model container is a port are counted; device entries are skipped
            // so they do not inflate the port count.
            if (!tp.mc.isPort())
                continue;

            List<TopologyPort> ports = portsByDevice.get(tp.device);

            if (ports == null) {
                ports = new ArrayList<TopologyPort>();
                portsByDevice.put(tp.device, ports);
            }
            // contains uses equals, so a port listed twice is counted once and a device with one
            // real port still has a list of size 1.
            if (!ports.contains(tp))
                ports.add(tp);
        }

        for (TopologyConnectionInfo ci : connections) {
            ci.port1 = findSinglePort(ci.port1, portsByDevice);
            ci.port2 = findSinglePort(ci.port2, portsByDevice);
        }

        return connections;
    }

    /**
     * An endpoint that is not an IP device comes back unchanged. A device with exactly one port
     * yields that port. A device with no ports or with several, e.g. two uplinks, stays a device
     * endpoint.
     */
    private TopologyPort findSinglePort(TopologyPort endPoint, Map<Device, List<TopologyPort>> portsByDevice) {
        LOGGER.log(Level.FINE, "   connectSinglePort {0}", endPoint);
        if (!endPoint.mc.isIpDevice())
            return endPoint;

        List<TopologyPort> ports = portsByDevice.get(endPoint.device);
        LOGGER.log(Level.FINE, "   Ports {0}", ports == null ? "null" : (Object) Integer.valueOf(ports.size()));
        if (ports != null && ports.size() == 1)
            return ports.get(0);
        else
            return endPoint;
    }
}
