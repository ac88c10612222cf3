/*
 * Prunes a list of TopologyLink candidates in place, and each public method is one independent
 * pass. removeLoops drops a link whenever another path over active links already leads from its
 * source to its target, testing the least trusted links first. removeDoubles keeps only the most
 * trusted of parallel links, and removeDiscoveryMethodConflicts drops a link that shares an
 * endpoint port with an earlier, more trusted one. The loop test is a depth-first search over
 * devices that follows links from source to target only.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.ihivision.model.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Removes loops from a list of connections.
 * <br>
 * design decissions:
 * <ul>
 * <li>connections with higher trustLevel are prefered</li>
 * </ul>
 * 
 */
public final class ConnectionPruner {

    private static final Logger LOG = Logger.getLogger(ConnectionPruner.class.getName());

    private ConnectionPruner() {
    }

    public static void removeLoops(List<TopologyLink> linkCandidates) {

        // DESCENDING multiplies c2 − c1 by −1, giving c1 − c2, so lower trust levels come first:
        // in a loop, the least trusted link is tested while the others still stand, and it is the
        // one dropped.
        Collections.sort(linkCandidates, ConnectionComparator.DESCENDING);

        List<TopologyLink> linkCandidatesCopy = new ArrayList<TopologyLink>(linkCandidates);

        LOG.fine("removeLoops: ");
        for (TopologyLink c : linkCandidatesCopy) {
            LOG.log(Level.FINE, "   check: {0}", c);

            // Taking c out first means only an alternative path counts; a kept link is appended
            // back at the end, which does not disturb the loop over the copy.
            linkCandidates.remove(c);

            boolean createsLoop = createsLoop(c.source, c.target, linkCandidates);

            if (createsLoop) {
                LOG.fine("   removed");
            } else {
                linkCandidates.add(c);
            }

        }

    }

    public static void removeDiscoveryMethodConflicts(List<TopologyLink> linkCandidates) {

        LOG.fine("removeDiscoveryMethodConflicts: ");
        for (int ii = 0; ii < linkCandidates.size(); ii++) {
            TopologyLink c = linkCandidates.get(ii);
            LOG.log(Level.FINE, "   check: {0}", c);
            for (int jj = ii + 1; jj < linkCandidates.size(); jj++) {
                TopologyLink c2 = linkCandidates.get(jj);

                if (c2 == c) {
                    continue;
                }

                // Endpoints are DevicePort objects compared by identity, so any shared port
                // counts, whatever the direction.
                if ((c.source == c2.source) || (c.target == c2.source) || (c.source == c2.target) || (c.target == c2.target)) {
                    if (c.getTrustLevel() > c2.getTrustLevel()) {
                        LOG.log(Level.FINE, "      {0} has higher trustLevel than {1}", new Object[]{c, c2});
                        LOG.log(Level.FINE, "      conflict: removing {0}", c2);
                        // Only a later link with strictly lower trust is removed; equal levels
                        // keep both, and jj-- rereads the slot the shift just filled.
                        linkCandidates.remove(jj);
                        jj--;
                    }
                }
            }

        }
    }

    private static boolean createsLoop(DevicePort listener, DevicePort trapSender, Collection<TopologyLink> allConnections) {

        Set<Device> visitedDevices = new HashSet<Device>();

        boolean createsLoop = searchLoop(listener, trapSender, null, allConnections, visitedDevices);

        return createsLoop;
    }

    /**
     * determines if there is an alternative route from the listener to the trap sender.
     */
    private static boolean searchLoop(
            DevicePort listener,
            DevicePort trapSender,
            DevicePort arrived,
            Collection<TopologyLink> allConnections,
            Set<Device> visitedDevices) {

        LOG.log(Level.FINER, "      step to: {0} from {1}", new Object[]{listener, arrived});

        // Neighbours are gathered before the device is marked visited, so each device expands once
        // and a revisit yields none, which ends the search on cycles.
        List<DevicePort> neighbours = findNeighbours(listener.device, arrived, allConnections, visitedDevices);

        visitedDevices.add(listener.device);

        // A port target is matched only by that exact port object; otherwise, reaching any port on
        // the target's device is enough.
        boolean connectedToPort = trapSender.container.isPort();

        for (DevicePort neighbour : neighbours) {
            LOG.log(Level.FINER, "         neighbour: {0}", neighbour);

            if (connectedToPort && neighbour == trapSender) {
                return true;
            }

            if (!connectedToPort && neighbour.device == trapSender.device) {
                return true;
            }

            boolean neighbourCreatesLoop = searchLoop(neighbour, trapSender, neighbour, allConnections, visitedDevices);
            if (neighbourCreatesLoop) {
                return true;
            }
        }

        return false;

    }

    private static List<DevicePort> findNeighbours(Device listeningDevice, DevicePort arrydAt, Collection<TopologyLink> allConnections, Set<Device> visitedDevices) {
        List<DevicePort> neighbours = new ArrayList<DevicePort>();

        if (visitedDevices.contains(listeningDevice)) {
            return neighbours;
        }

        for (TopologyLink c : allConnections) {
            if (!c.isActive()) {
                continue;
            }

            // Only links leaving the current device are followed, source to target. On the first
            // step arrydAt is null, so all of them count; later, a link leaving through the port
            // just arrived at counts only if its container is an IP device.
            if (c.source.device == listeningDevice) {
                if (c.source == arrydAt) {
                    if (arrydAt.container.isIpDevice()) {
                        neighbours.add(c.target);
                    }
                } else {
                    neighbours.add(c.target);
                }
            }
        }

        return neighbours;

    }

    public static void removeDoubles(final List<TopologyLink> links) {

        LOG.fine("removeDoubles: ");

        // ASCENDING yields c2 − c1, so higher trust levels come first and, of parallel links, the
        // earliest and most trusted one is kept.
        Collections.sort(links, ConnectionComparator.ASCENDING);

        for (int ii = 0; ii < links.size(); ii++) {
            TopologyLink c = links.get(ii);
            LOG.log(Level.FINE, "   check: {0}", c);

            for (int jj = ii + 1; jj < links.size(); jj++) {
                TopologyLink d = links.get(jj);

                if (!c.isParallelTo(d)) {
                    continue;
                }

                LOG.log(Level.FINE, "   is parallel to: {0}", d);
                links.remove(jj);
                jj--;
            }

        }

    }
    
    
}
