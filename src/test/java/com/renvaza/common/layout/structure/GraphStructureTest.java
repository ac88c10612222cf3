/*
 * Checks graph structure behaviour: notices of changed graph-specific properties, node removal and
 * traversal order, properties set by GraphPropertyManagement and the results that depend on them,
 * such as tree centre, width and subtree, and a layout that refuses graphs lacking its required
 * properties.
 */
package com.renvaza.common.layout.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.layout.common.Expression;
import com.renvaza.common.layout.common.Module;
import com.renvaza.common.layout.common.PropertyChange;
import com.renvaza.common.layout.common.PropertyChangeInfo;
import com.renvaza.common.layout.common.PropertyChangeListener;
import com.renvaza.common.layout.layout.GEM;
import com.renvaza.common.layout.layout.Layout;
import com.renvaza.common.layout.util.PropertyMismatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The graph structure and the properties that layouts and metrics check before they run.
 */
class GraphStructureTest {

	private static Node node(String label) {
		Node n = new Node();
		n.setLabel(label);
		return n;
	}

	/**
	 * Adds the edge to the graph but not its nodes; isDirected is set only for directed edges.
	 */
	private static Edge edge(Graph g, Node source, Node target, boolean directed) {
		Edge e = new Edge(source, target);
		if (directed) {
			e.setProperty("isDirected", Boolean.TRUE);
		}
		g.add(e);
		return e;
	}

	private static List<String> labels(Graph g) {
		List<String> result = new ArrayList<>();
		for (Iterator it = g.getNodeTraversal().iterator(); it.hasNext();) {
			result.add(((Node) it.next()).getLabel());
		}
		return result;
	}

	/** A module that notes the new values of the property changes it is told of. */
	public static class ChangeCatcher extends Module implements PropertyChangeListener {
		final List<Object> newValues = new ArrayList<>();

		ChangeCatcher() {
			super(false);
		}

		public void catchPropertyChange(PropertyChange pce) {
			newValues.add(((PropertyChangeInfo) pce.getData()).getNewValue());
		}
	}

	@Test
	void aChangedGraphSpecificPropertyIsToldToItsListener() {
		Graph g = new Graph("g");
		Node n = node("a");
		n.setProperty(g, "isVisited", Boolean.FALSE);
		ChangeCatcher catcher = new ChangeCatcher();
		// The listener is keyed by the string "(" + graph + ", isVisited)", and the first FALSE
		// was set before it was registered. Setting TRUE twice gives one notice, so an unchanged
		// value is not reported.
		n.graphSpecificProperties.addEventListener(catcher, "(" + g + ", isVisited)");
		n.setProperty(g, "isVisited", Boolean.TRUE);
		n.setProperty(g, "isVisited", Boolean.TRUE);
		assertEquals(List.of(Boolean.TRUE), catcher.newValues);
	}

	@Test
	void removedNodesLeaveTheTraversalWhereverTheyStand() {
		Graph g = new Graph("path");
		Node[] n = { node("a"), node("b"), node("c"), node("d"), node("e") };
		for (Node x : n) {
			g.add(x);
		}
		for (int i = 1; i < n.length; i++) {
			edge(g, n[i - 1], n[i], false);
		}
		// Removing both ends of the path a..e drops their edges, leaving b-c and c-d; a re-added
		// node goes to the end of the traversal.
		g.remove(n[4]);
		g.remove(n[0]);
		assertEquals(List.of("b", "c", "d"), labels(g));
		assertEquals(3, g.getNumberOfNodes());
		assertEquals(2, g.getNumberOfEdges());
		g.add(n[4]);
		assertEquals(List.of("b", "c", "d", "e"), labels(g));
	}

	@Test
	void theCenterOfAFreeTreeIsFoundByStrippingLeaves() {
		Graph g = new Graph("path");
		Node[] n = { node("a"), node("b"), node("c"), node("d"), node("e") };
		for (Node x : n) {
			g.add(x);
		}
		for (int i = 1; i < n.length; i++) {
			edge(g, n[i - 1], n[i], false);
		}
		// The undirected path is a free tree but not a tree; stripping leaves removes a and e,
		// then b and d, leaving c as the centre.
		GraphPropertyManagement.setAllUnsetProperties(g);
		assertTrue(g.isPropertyTrue("isFreeTree"));
		assertFalse(g.isPropertyTrue("isTree"));
		assertSame(n[2], Connectivity.getCenter(g));
	}

	@Test
	void directedPropertiesFollowTheStructure() {
		Graph tree = new Graph("tree");
		Node root = node("root");
		Node a = node("a");
		Node b = node("b");
		Node c = node("c");
		edge(tree, root, a, true);
		edge(tree, root, b, true);
		edge(tree, b, c, true);
		for (Node x : new Node[] { root, a, b, c }) {
			tree.add(x);
		}
		GraphPropertyManagement.setAllUnsetProperties(tree);
		assertTrue(tree.isPropertyTrue("isDirected"));
		assertTrue(tree.isPropertyTrue("isAcyclic"));
		assertTrue(tree.isPropertyTrue("isTree"));
		assertTrue(GraphPropertyManagement.containsPath(tree, root, c));
		assertFalse(GraphPropertyManagement.containsPath(tree, c, root));
		// root has the two leaves a and c below it, so its width is 2.
		assertEquals(2.0, root.getOrMakeMetric(WidthMetric.Name, tree).getOrCalculateValue().magnitude(),
				"the width counts the leaves below");
		assertEquals(List.of("b", "c"), labels(b.getSubtree(tree)));

		Graph cycle = new Graph("cycle");
		edge(cycle, a, b, true);
		edge(cycle, b, c, true);
		edge(cycle, c, a, true);
		for (Node x : new Node[] { a, b, c }) {
			cycle.add(x);
		}
		GraphPropertyManagement.setAllUnsetProperties(cycle);
		assertFalse(cycle.isPropertyTrue("isAcyclic"));
		assertFalse(cycle.isPropertyTrue("isTree"));
		// a→b→c→a is cyclic, so it is not a tree and getSubtree throws PropertyMismatch.
		assertThrows(PropertyMismatch.class, () -> a.getSubtree(cycle));
	}

	@Test
	void aLayoutRefusesGraphsThatMissItsRequirements() {
		Graph g = new Graph("g");
		g.add(node("x"));
		// The requirement isTree = TRUE makes position throw on a graph without that property and
		// leave no coordinates; once the property is set directly, position succeeds.
		Layout treesOnly = new GEM() {
			@Override
			public Expression setRequirements() {
				return Expression.addRequirement(null, "isTree", Boolean.TRUE);
			}
		};
		assertThrows(PropertyMismatch.class, () -> treesOnly.position(g));
		assertNull(treesOnly.getCoordinates((Node) g.getNodeTraversal().iterator().next(), g));
		g.setProperty("isTree", Boolean.TRUE);
		treesOnly.position(g);
		assertNotNull(treesOnly.getCoordinates((Node) g.getNodeTraversal().iterator().next(), g));
	}
}
