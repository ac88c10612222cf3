package com.renvaza.common.layout.layout;

import com.renvaza.common.layout.common.Expression;
import com.renvaza.common.layout.structure.BiHashMap;
import com.renvaza.common.layout.structure.Graph;
import com.renvaza.common.layout.structure.Node;
import com.renvaza.common.layout.structure.Traversal;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.PropertyMismatch;
import com.renvaza.common.layout.util.Vector3D;

import java.util.Iterator;

/**
 * A layout algorithm: it computes coordinates for the nodes of a graph and keeps them per node and
 * graph. Call {@link #position(Graph)} to lay out a graph, then read the coordinates of the nodes of
 * {@link #getNodeTraversal()}.
 */
public abstract class Layout implements DebugConstants {

	/**
	 * The compound layout this layout is part of, or null.
	 */
	protected CompoundLayout container;

	private Graph graph;

	/**
	 * Coordinates by node and graph.
	 */
	private final BiHashMap coordinates = new BiHashMap();

	/**
	 * @return the properties a graph must have for this layout, e.g. being a tree.
	 */
	public abstract Expression setRequirements();

	/**
	 * Computes the coordinates of the nodes of the graph.
	 */
	public abstract void computePositions(Graph graph);

	/**
	 * @return the size of a node, in the units of this layout's coordinates.
	 */
	protected double setDefaultNodeSize() {
		return 1.0;
	}

	/**
	 * Lays out the graph.
	 * @throws PropertyMismatch if the graph does not meet the requirements of this layout.
	 */
	public void position(Graph graph) {
		this.graph = graph;
		if (!meetsRequirements(graph)) {
			throw new PropertyMismatch("Graph with label \"" + graph.getLabel()
				+ "\" does not meet the requirements of the specified layout: " + this);
		}
		computePositions(graph);
	}

	public boolean meetsRequirements(Graph graph) {
		return setRequirements().eval(graph);
	}

	/**
	 * @return the graph last positioned, or null.
	 */
	public Graph getGraph() {
		return graph;
	}

	/**
	 * @return the nodes of the graph last positioned.
	 */
	public Traversal getNodeTraversal() {
		return graph.getNodeTraversal();
	}

	/**
	 * @return the coordinates of the node in the graph, or null if it has none.
	 */
	public Coordinates getCoordinates(Node node, Graph graph) {
		return (Coordinates) coordinates.get(node, graph);
	}

	/**
	 * @param c the coordinates, or null to remove them.
	 */
	public void setCoordinates(Node node, Graph graph, Coordinates c) {
		if (c == null) {
			coordinates.remove(node, graph);
		}
		else {
			coordinates.put(node, graph, c);
		}
	}

	public void clearPositions(Graph graph) {
		for (Iterator i = graph.getNodeTraversal().iterator(); i.hasNext();) {
			setCoordinates((Node) i.next(), graph, null);
		}
	}

	/**
	 * @return the box around the placed nodes of the graph, grown by half a node on every side;
	 * the unit square if no node is placed.
	 */
	public EnclosingBox getEnclosingBox(Graph graph) {
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		boolean placed = false;
		for (Iterator i = graph.getNodeTraversal().iterator(); i.hasNext();) {
			Coordinates c = getCoordinates((Node) i.next(), graph);
			if (c != null) {
				placed = true;
				minX = Math.min(minX, c.getX());
				minY = Math.min(minY, c.getY());
				maxX = Math.max(maxX, c.getX());
				maxY = Math.max(maxY, c.getY());
			}
		}
		if (!placed) {
			return EnclosingBox.getUnitSquare();
		}
		double half = setDefaultNodeSize() / 2;
		return new EnclosingBox(new Vector3D(minX - half, minY - half), new Vector3D(maxX + half, maxY + half));
	}

	/**
	 * @return a UserDefined layout that holds the coordinates this layout computed for its graph.
	 */
	public Layout toUserDefined() {
		UserDefined result = new UserDefined();
		if (graph != null) {
			for (Iterator i = graph.getNodeTraversal().iterator(); i.hasNext();) {
				Node node = (Node) i.next();
				Coordinates c = getCoordinates(node, graph);
				result.setCoordinates(node, graph, (c == null) ? null : new Coordinates(c));
			}
		}
		return result;
	}

	public String toString() {
		return getClass().getName();
	}
}
