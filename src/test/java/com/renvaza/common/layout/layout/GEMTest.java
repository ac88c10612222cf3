/*
 * Lays out a 12-node ring with spokes using GEM and checks that every node gets coordinates, that
 * no two nodes come within 64 of each other, that every edge is shorter than 400, and that a
 * second GEM run gives the same position.
 */
package com.renvaza.common.layout.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.layout.structure.Edge;
import com.renvaza.common.layout.structure.Graph;
import com.renvaza.common.layout.structure.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * GEM lays out a graph as the map's container arranger builds it: nodes enter with their edges.
 */
class GEMTest {

	/**
	 * Edges join each node to the next, wrapping to node 0, plus a spoke from node 0 to each node
	 * past 1 whose index is divisible by 3; with 12 nodes that is 3, 6 and 9, giving 15 edges.
	 * Each edge is added before its ends, and an end node is added only if the graph lacks it.
	 */
	private static Graph ring(List<Node> nodes, List<Edge> edges, int n) {
		Graph graph = new Graph("ring");
		for (int i = 0; i < n; i++) {
			Node node = new Node();
			node.setProperty("GC.Key", Integer.valueOf(i));
			nodes.add(node);
		}
		for (int i = 0; i < n; i++) {
			// a ring with a spoke to every third node from node 0
			Node src = nodes.get(i);
			Node dest = nodes.get((i + 1) % n);
			edges.add(new Edge(src, dest));
			if (i > 1 && i % 3 == 0) {
				edges.add(new Edge(nodes.get(0), src));
			}
		}
		for (Edge e : edges) {
			graph.add(e);
			if (!graph.contains(e.getSource())) {
				graph.add(e.getSource());
			}
			if (!graph.contains(e.getTarget())) {
				graph.add(e.getTarget());
			}
		}
		return graph;
	}

	@Test
	void placesConnectedNodesApartAndNearTheirNeighbours() {
		List<Node> nodes = new ArrayList<>();
		List<Edge> edges = new ArrayList<>();
		Graph graph = ring(nodes, edges, 12);
		Layout layout = new GEM();
		layout.position(graph);

		List<Coordinates> placed = new ArrayList<>();
		for (Iterator it = layout.getNodeTraversal().iterator(); it.hasNext();) {
			Coordinates c = layout.getCoordinates((Node) it.next(), graph);
			assertNotNull(c);
			placed.add(c);
		}
		assertEquals(12, placed.size());
		for (int i = 0; i < placed.size(); i++) {
			for (int j = i + 1; j < placed.size(); j++) {
				// Each of the 66 node pairs must lie more than 64 apart.
				assertTrue(placed.get(i).distance(placed.get(j)) > 64, "nodes " + i + " and " + j + " overlap");
			}
		}
		for (Edge e : edges) {
			double length = layout.getCoordinates(e.getSource(), graph).distance(layout.getCoordinates(e.getTarget(), graph));
			assertTrue(length < 400, "edge " + e + " is " + length + " long");
		}

		// Comparing the strings of node 5's coordinates from two runs shows that GEM places the
		// same graph the same way.
		Layout again = new GEM();
		again.position(graph);
		assertEquals(layout.getCoordinates(nodes.get(5), graph).toString(), again.getCoordinates(nodes.get(5), graph).toString(),
				"the same graph gets the same layout");
	}
}
