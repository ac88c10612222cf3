package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TopologyGraph {

    private static final Logger LOGGER = Logger.getLogger(TopologyGraph.class.getName());

    private TopologyGraph() {
        // private constructor for utility class
    }

    /**
     * Remove connections that result in a loop. We do this by sorting the wires by their
     * trust level. The wires are then checked one after another
     * in ascending order.
     * A wire is removed if there is an alternative path in the remaining
     * connections to get from one port of the wire to the other.
     * 
     * @param connections The list of connections to be checked
     */
    public static void removeLoops(List<TopologyConnectionInfo> connections) {
        // Ascending order tries the least trusted wires first, so the weakest wire of a loop is
        // the one dropped.
        Collections.sort(connections, TopologyTrustLevelComparator.ASCENDING_INSTANCE);
        // Iterates a copy because connections is changed inside the loop.
        List<TopologyConnectionInfo> localConnections = new ArrayList<>(connections);
        LOGGER.fine("removeLoops: ");
        for (TopologyConnectionInfo con: localConnections) {
            LOGGER.log(Level.FINE, "   check: {0}", con);
            connections.remove(con);
            // The search sees only the wires still present, so a wire already removed cannot
            // justify removing another.
            if (findPath(con.port1, con.port2, connections)) {
                // the removal of the wire does not disturb the connectivity
                // keep it removed
                LOGGER.fine("   removed");
            } else {
                // if no way to get from one port of the wire to the other can be found
                // then we have to keep the wire. Restore it.
                connections.add(con);
            }
        }
    }


    /**
     * Remove conflicting connections. A connection with a higher trust level
     * takes precedence over a connection with a lower trust level.
     * There can be more than one entry between a pair of ports.
     * So we loop for all connections and check if there are other entries with
     * an equal port which have a lower trust level.
     * 
     * @param connections The list of connections to be checked.
     */
    public static void removeDiscoveryMethodConflicts(List<TopologyConnectionInfo> connections) {
        LOGGER.fine("removeDiscoveryMethodConflicts: ");
        // The size is re-read on each pass because entries are removed in place.
        for (int i = 0; i < connections.size(); i++) {
            TopologyConnectionInfo refTci = connections.get(i);
            
            LOGGER.log(Level.FINE, "   check: {0}", refTci);
            
            for (int j = 0; j < connections.size(); j++) {
                TopologyConnectionInfo tci = connections.get(j);
                if (tci == refTci) {
                    continue;
                }
                // A conflict means sharing any port, not the same pair. Only entries with strictly
                // lower trust are removed. Equal trust keeps both.
                if (refTci.port1 == tci.port1 || refTci.port2 == tci.port1 ||
                    refTci.port1 == tci.port2 || refTci.port2 == tci.port2) {
                    if (refTci.getTrustLevel() > tci.getTrustLevel()) {
                        LOGGER.log(Level.FINE, "      {0} has higher trustLevel than {1}", new Object[] {refTci, tci});
                        LOGGER.log(Level.FINE, "      conflict: removing {0}", tci);
                        connections.remove(j);
                        if (j < i) {
                            // refTci has shifted down by one slot.
                            i--;
                        }
                        // Step back so that the element shifted into slot j is checked.
                        j--;
                    }
                }
            }
        }
    }


    /**
     * Remove parallel connections between pairs of ports. We do this by sorting 
     * the wires by their trust levels. 
     * The wires are then checked one after another in descending order.
     * Parallel wires with a lower trust level are then removed.
     * 
     * @param connections The list of connections to be checked.
     */
    public static void removeDoubles(List<TopologyConnectionInfo> connections) {
        LOGGER.fine("removeDoubles: ");
        // The descending sort means every later parallel wire has trust no higher than refTci, so
        // the most trusted wire survives.
        Collections.sort(connections, TopologyTrustLevelComparator.DESCENDING_INSTANCE);
        
        for (int i = 0; i < connections.size(); i++) {
            TopologyConnectionInfo refTci = connections.get(i);

            LOGGER.log(Level.FINE, "   check: {0}", refTci);
            
            int j = i + 1;
            
            while (j < connections.size()) {
                TopologyConnectionInfo tci = connections.get(j);
                
                if (refTci.isParallelTo(tci)) {
                    LOGGER.log(Level.FINE, "   is parallel to: {0}", tci);
                    // remove connection with lower trust level
                    connections.remove(j);
                } else {
                    // Advance only when nothing was removed, because a removal shifts the next
                    // element into slot j.
                    j += 1;
                }
            }
        
        }
    }

    /**
     * Check if it is possible to go from start to end using the given connections.
     * Each device is visited only once to avoid endless recursions into loops.
     * 
     * @param start The starting port
     * @param end The end port
     * @param connections The list of allowed wires where we can go from start to end.
     * @return TRUE if we can do the trip. FALSE if not.
     */
    private static boolean findPath(TopologyPort start, TopologyPort end, Collection<TopologyConnectionInfo> connections) {
        // A fresh visited set for each search.
        Set<Device> visitedDevices = new HashSet<Device> ();
        return gotoNext(start, end, null, connections, visitedDevices);
    }


    /**
     * Explore the possibilities for a given port to follow a wire and reach the end
     * port. All active wires starting at the device of this port are explored.
     * The process is done recursively for all neighboring ports.
     * 
     * @param start The current port
     * @param end The end port
     * @param inPort The previous port visited
     * @param connections The wires accessible
     * @param visitedDevices The already visited devices to avoid endless loops
     * @return TRUE if we can reach the end port from this knot
     */
    private static boolean gotoNext(TopologyPort start, TopologyPort end, TopologyPort inPort, 
                                    Collection<TopologyConnectionInfo> connections, 
                                    Set<Device> visitedDevices) {

        LOGGER.log(Level.FINER, "      step to: {0} from {1}", new Object[] {start, inPort});
        // Called before the device is marked visited. On a revisit it returns an empty list, which
        // ends the recursion.
        List<TopologyPort> neighbours = findNeighbourPorts(start.device, inPort, connections, visitedDevices);
        
        visitedDevices.add(start.device);
        
        // If end is a port, that exact port must be reached. If end is a device entry, any port of
        // that device counts.
        boolean endIsPort = end.mc.isPort();
        
        for (TopologyPort neighbour: neighbours) {
            LOGGER.log(Level.FINER, "         neighbour: {0}", neighbour);
            
            if (endIsPort) {
                if (neighbour == end) {
                    return true;
                }
            } else {
                if (neighbour.device == end.device) {
                    return true;
                }
            }
            
            // Depth-first. The arriving port becomes inPort, so the wire just used is not followed
            // back unless that port is the device itself.
            boolean found = gotoNext(neighbour, end, neighbour, connections, visitedDevices);
            if (found) {
                // early shortcut, we have found it
                return true; 
            }
        }
        return false;
    }


    /**
     * From all connections accessible from this point create a list of all neighbouring ports.
     * 
     * @param currentDevice The current device
     * @param inPort The link between two devices as seen from this device
     * @param connections The list of accessible ports as destination of the given inPort.
     * @param vistedDevices The devices that have already been visited. If a device has 
     *  already been visited exit without visiting it again.
     * @return the list of all neighbouring ports.
     */
    private static List<TopologyPort> findNeighbourPorts(Device currentDevice, TopologyPort inPort, Collection<TopologyConnectionInfo> connections, Set<Device> vistedDevices) {
        List<TopologyPort> neighbours = new ArrayList<TopologyPort>();

        if (vistedDevices.contains(currentDevice)) {
            return neighbours;
        }

        for (TopologyConnectionInfo connection: connections) {
            // Inactive connections never count as a path.
            if (!connection.isActive()) {
                continue;
            }
            // Both ends are matched, so each connection is followed in either direction.
            if (connection.port1.device == currentDevice) {
                // we are on the current device
                if (connection.port1 != inPort) {
                    // it's the port of the current device, and it's not the inPort
                    // so this is a neighbour
                    neighbours.add(connection.port2);
                } else {
                    // the connection starts at the inPort, only follow it if the inPort is the device itself
                    if (inPort.mc.isIpDevice()) {
                        neighbours.add(connection.port2);
                    }
                }
            }
            if (connection.port2.device == currentDevice) {
                if (connection.port2 != inPort) {
                    neighbours.add(connection.port1);
                } else {
                    if (inPort.mc.isIpDevice()) {
                        neighbours.add(connection.port1);
                    }
                }
            }
        }
        return neighbours;
    }



}
