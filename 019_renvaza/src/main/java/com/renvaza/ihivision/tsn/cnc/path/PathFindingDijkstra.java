/*
 * Finds a route between two ports by treating each device as a graph node and each connected port
 * as a directed edge, weighted by that port's propagation delay. The search then runs from the
 * source port's device, and the node route it returns is turned back into one outgoing port per
 * hop. The device list is kept because every search scans it again. The constructor fails when the
 * topology yields no node or no link.
 */
package com.renvaza.ihivision.tsn.cnc.path;

import com.renvaza.ihivision.tsn.cnc.data.model.path.Edge;
import com.renvaza.ihivision.tsn.cnc.data.model.path.Node;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.ArrayList;
import java.util.LinkedList;

public class PathFindingDijkstra implements PathFinding {

    /**
     * The same list given to the constructor, scanned on each search to map port ids to devices
     * and route nodes back to devices.
     */
    private final ArrayList<TsnDevice> tsnSwitches;
    private Dijkstra dijkstra;

    public PathFindingDijkstra(ArrayList<TsnDevice> tsnDevices) {
        tsnSwitches = tsnDevices;
        ArrayList<Node> nodes = new ArrayList<>();
        ArrayList<Edge> edges = new ArrayList<>();

        //Create Nodes
        for (TsnDevice tsnSwitch : tsnDevices) {
            Node node = new Node(tsnSwitch.getId());
            nodes.add(node);
        }

        //Create Edges
        for (TsnDevice tsnSwitch : tsnDevices) {
            for (TsnDevicePort tsnPort : tsnSwitch.getTsnPorts()) {
                // Only ports with an opponent make edges, so a pair of devices linked both ways
                // gets one edge per direction, each with its own port's delay.
                if (tsnPort.getOponent() != null) {
                    Edge edge = new Edge(
                            Node.find(tsnSwitch.getId(), nodes),
                            Node.find(tsnPort.getOponent().getTsnDevice().getId(), nodes),
                            tsnPort.getPropagationDelay()
                    );
                    edges.add(edge);
                }
            }
        }

        if (nodes.size() > 0 && edges.size() > 0) {
            this.dijkstra = new Dijkstra(nodes, edges);
        } else {
            throw new IllegalArgumentException("Not able to create a Path Finder from given topology");
        }
    }

    /**
     * Calculates path from one Port of a Stream to it's other Port
     *
     * @param sourceId      First Port of a Stream
     * @param destinationId Other Port of a Stream
     * @return Shortest path between given Ports
     */
    @Override
    public LinkedList<TsnDevicePort> findSinglePathForStream(String sourceId, String destinationId) {

        String newSource = "";
        String newDestination = "";

        // The break leaves only the inner loop, so when several devices hold a matching port id
        // the last one scanned wins; when none matches, newSource keeps its initial value.
        for (TsnDevice device : tsnSwitches) {
            for (TsnDevicePort port : device.getTsnPorts()) {
                if (port.getId().equalsIgnoreCase(sourceId)) {
                    newSource = device.getId();
                    break;
                }
            }
        }
        TsnDevicePort destinationPort = null;
        for (TsnDevice device : tsnSwitches) {
            for (TsnDevicePort port : device.getTsnPorts()) {
                if (port.getId().equalsIgnoreCase(destinationId)) {
                    newDestination = device.getId();
                    destinationPort = port;
                    break;
                }
            }
        }

        Node source = Node.find(newSource, this.dijkstra.getNodes());
        Node destination = Node.find(newDestination, this.dijkstra.getNodes());

        LinkedList<Node> path = this.dijkstra.run(source).getPath(destination);

        LinkedList<TsnDevicePort> result = linkBackPathFindingResult(path);
        // The mapping below ends with the last device's final listed port, so this swaps in the
        // requested destination port; an empty result is returned unchanged.
        if (!result.isEmpty() && destinationPort != null) {
            result.set(result.size() - 1, destinationPort);
        }
        return result;
    }

    /**
     * For each node but the last, picks the first port whose opponent belongs to the next node;
     * for the last node, takes that device's last port. Route A, B, C gives A's port towards B,
     * B's port towards C, then C's last port. A hop with no port linking to the next node adds
     * nothing, so the list comes out shorter.
     */
    private LinkedList<TsnDevicePort> linkBackPathFindingResult(LinkedList<Node> dijkstraPath) {
        LinkedList<TsnDevicePort> tsnPorts = new LinkedList<>();

        if (dijkstraPath == null || dijkstraPath.isEmpty()) {
            return tsnPorts;
        }

        for (int i = 0; i < dijkstraPath.size(); i++) {
            TsnDevice current = TsnDevice.find(dijkstraPath.get(i).id, tsnSwitches);
            if (i >= dijkstraPath.size() - 1) {
                tsnPorts.add(current.getTsnPorts().get(current.getTsnPorts().size() - 1));
                break;
            }
            for (TsnDevicePort port : current.getTsnPorts()) {
                if (port.getOponent() != null) {
                    if (port.getOponent().getTsnDevice().getId()
                            .equalsIgnoreCase(dijkstraPath.get(i + 1).id)) {
                        tsnPorts.add(port);
                        break;
                    }
                }
            }
        }

        return tsnPorts;
    }


}
