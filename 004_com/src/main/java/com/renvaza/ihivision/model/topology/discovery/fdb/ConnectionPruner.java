/*
 * Drops redundant links from a list of directed links: a link is removed when its target can still
 * be reached from its source over the remaining links. removeLoops checks the links in LINK_ORDER,
 * isLooped starts a depth-first search with a fresh set of visited devices, and searchLoop walks
 * the outgoing links that getNeighbours offers, never passing through terminal or already visited
 * devices.
 */
package com.renvaza.ihivision.model.topology.discovery.fdb;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;
import com.renvaza.ihivision.model.topology.layout.cluster.Link2;
import com.renvaza.ihivision.model.topology.discovery.util.LinkComparators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionPruner {
    private static final Logger LOG = LogHelper.getMyLogger();

    static List<Link2> removeLoops(List<Link2> connections, List<DeviceInfo2> devices) {
        Map<Device, DeviceInfo2> infoMap = new HashMap<>();
        for (DeviceInfo2 d : devices) {
            infoMap.put(d.device, d);
        }
        
        List<Link2> sorted = new ArrayList<>(connections);
        Collections.sort(sorted, LinkComparators.LINK_ORDER);
        LOG.fine("removeLoops: ");
        for (Link2 c : sorted) {
            LOG.log(Level.FINE, "   check: {0}", c);
            // The link under test is taken out so that only other links can prove a path, and it
            // is re-added at the end only if none does. Example: with A→B, B→C and A→C to device
            // endpoints, checking A→C finds A→B→C and drops A→C.
            connections.remove(c);
            if (!isLooped(c.source, c.target, connections, infoMap)) {
                connections.add(c);
            } else {
                LOG.fine("   removed");
            }
        }
        return connections;
    }

    private static boolean isLooped(Endpoint source, Endpoint target,
            Collection<Link2> connections, Map<Device, DeviceInfo2> infoMap) {
        Set<Device> roundtrips = new HashSet<>();
        return searchLoop(source, target, null, connections, roundtrips, infoMap);
    }

    private static boolean searchLoop(Endpoint source, Endpoint target,
            Endpoint lastStep, Collection<Link2> connections,
            Set<Device> roundtrips, Map<Device, DeviceInfo2> infoMap) {
        LOG.log(Level.FINER, "      step to: {0} from {1}", new Object[]{source, lastStep});
        List<Endpoint> neighbours = getNeighbours(source.device, lastStep,
                connections, roundtrips, infoMap);
        // The device is marked only after getNeighbours runs, or the start device would count as
        // visited and yield no neighbours.
        roundtrips.add(source.device);
        // A port target must be reached as that exact endpoint, while any other target counts as
        // reached on arriving anywhere on its device.
        boolean endIsPort = target.container.isPort();
        for (Endpoint neighbour : neighbours) {
            LOG.log(Level.FINER, "         neighbour: {0}", neighbour);
            if (endIsPort && neighbour == target) {
                return true;
            } else {
                if (!endIsPort && neighbour.device == target.device) {
                    return true;
                }
            }
            // Passing the reached endpoint as lastStep keeps the walk from leaving a device
            // through the endpoint it entered on, unless that endpoint is an IP device.
            if (searchLoop(neighbour, target, neighbour, connections,
                    roundtrips, infoMap)) {
                return true;
            }
        }
        return false;
    }

    private static List<Endpoint> getNeighbours(Device device,
            Endpoint lastStep, Collection<Link2> connections,
            Set<Device> roundtrips, Map<Device, DeviceInfo2> infoMap) {
        List<Endpoint> result = new ArrayList<>();
        DeviceInfo2 depi = infoMap.get(device);
        // The cast unboxes, so each device reached must be in infoMap with the Terminal feature
        // set.
        boolean isTerminal = (Boolean) depi.getFeatures().get(
                DeviceInfo2.Feature.Terminal);
        if (roundtrips.contains(device) || isTerminal) {
            // Bereits besuchte Geräte und Endgeräte liefern keine Nachbarn.
            return result;
        }
        for (Link2 con : connections) {
            if (con.source.device == device) {
                if (con.source == lastStep) {
                    if (lastStep.container.isIpDevice()) {
                        result.add(con.target);
                    }
                } else {
                    result.add(con.target);
                }

            }
        }
        return result;
    }
}
