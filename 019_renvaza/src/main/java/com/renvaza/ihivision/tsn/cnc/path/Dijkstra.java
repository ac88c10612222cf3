package com.renvaza.ihivision.tsn.cnc.path;

import com.renvaza.ihivision.tsn.cnc.data.model.path.Edge;
import com.renvaza.ihivision.tsn.cnc.data.model.path.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Shortest paths over directed, weighted edges. run(source) computes the least total weight from
 * the source to every node; getPath then gives the nodes of the path to a destination.
 */
public class Dijkstra {

    private final ArrayList<Node> nodes;
    private final ArrayList<Edge> edges;
    private final Map<Node, Long> distances = new HashMap<>();
    private final Map<Node, Node> predecessors = new HashMap<>();

    public Dijkstra(ArrayList<Node> nodes, ArrayList<Edge> edges) {
        this.nodes = nodes;
        this.edges = edges;
    }

    public ArrayList<Node> getNodes() {
        return nodes;
    }

    public Dijkstra run(Node source) {
        distances.clear();
        predecessors.clear();
        Set<Node> unsettled = new HashSet<>();
        distances.put(source, 0L);
        unsettled.add(source);
        Set<Node> settled = new HashSet<>();
        while (!unsettled.isEmpty()) {
            Node nearest = null;
            for (Node node : unsettled) {
                if (nearest == null || distances.get(node) < distances.get(nearest)) {
                    nearest = node;
                }
            }
            unsettled.remove(nearest);
            settled.add(nearest);
            for (Edge edge : edges) {
                if (edge.source == nearest && !settled.contains(edge.destination)) {
                    long distance = distances.get(nearest) + (edge.weight == null ? 0 : edge.weight);
                    Long known = distances.get(edge.destination);
                    if (known == null || distance < known) {
                        distances.put(edge.destination, distance);
                        predecessors.put(edge.destination, nearest);
                        unsettled.add(edge.destination);
                    }
                }
            }
        }
        return this;
    }

    /**
     * @return the nodes from the source of the last run to the destination, both included, or null
     *         when the destination cannot be reached
     */
    public LinkedList<Node> getPath(Node destination) {
        if (!distances.containsKey(destination)) {
            return null;
        }
        LinkedList<Node> path = new LinkedList<>();
        for (Node step = destination; step != null; step = predecessors.get(step)) {
            path.addFirst(step);
        }
        return path;
    }
}
