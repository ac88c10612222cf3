/*
 * Keeps a node's edges, incoming and outgoing edges, neighbours, predecessors and successors, each
 * grouped by a key object (usually a Graph), in separate maps of OrderedSets, so one node can
 * belong to several graphs with a different adjacency in each. Each map and each per-key set is
 * created on its first add. A lookup of an absent map or key returns one shared empty set, or its
 * iterator, instead of null. The protected three-argument add and remove methods keep these views
 * consistent for one edge, while the public two-argument ones change a single view. Node also
 * renders itself from its properties and copies the part of a tree reachable from it into a new
 * Graph.
 */
package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.PropertyMismatch;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class Node extends Element implements DebugConstants,Serializable{
	private static Debug s_debug=new Debug("Node");
	/**
	 * Each map stays null until its first add; the edges map holds every edge of the node,
	 * including those added with no direction, and neighbors holds the node at the other end of
	 * any of them.
	 */
	private HashMap neighbors; // Graph->(OrderedSet of Nodes)
	private HashMap edges; // Graph->(OrderedSet of Edges)
	private HashMap incomingEdges; // Graph->(OrderedSet of Edges)
	private HashMap outgoingEdges; // Graph->(OrderedSet of Edges)
	private HashMap predecessors; // Graph->(OrderedSet of Nodes)
	private HashMap successors; // Graph->(OrderedSet of Nodes)
	/**
	 * Shared by every node and every absent key, and returned as is rather than copied.
	 */
	private static final OrderedSet emptySet = new OrderedSet();
	public boolean debug=true;

	/**
	 * Counts edges in the general edge set under g, so an edge added twice counts once, and a
	 * self-loop added as both incoming and outgoing also counts once.
	 */
	public int getDegree(Graph g) {
		return getEdgeSet(g).size();
	}

	public int getIncomingDegree(Graph g) {
		return getIncomingEdgeSet(g).size();
	}

	public int getOutgoingDegree(Graph g) {
		return getOutgoingEdgeSet(g).size();
	}

	/**
	 * Returns false when e is already stored under field, since OrderedSet ignores duplicates.
	 */
	private synchronized boolean addEdge(Edge e, Object field) {
		OrderedSet edgeSet;
		if (edges == null) {
			edges = new HashMap();
		}
		edgeSet = (OrderedSet) edges.get(field);
		if (edgeSet == null) {
			edgeSet = new OrderedSet();
			edges.put(field, edgeSet);
		}
		return edgeSet.add(e);
	}

	/**
	 * Removes e only from the general edge set; the incoming, outgoing and neighbour views keep
	 * their entries.
	 */
	public synchronized void removeEdge(Edge e, Object field) {
		if (edges != null) {
			OrderedSet edgeSet = (OrderedSet) edges.get(field);
			if (edgeSet != null) {
				edgeSet.remove(e);
			}
		}
	}

	/**
	 * Returns the stored set itself, so later adds under field show up in it.
	 */
	public synchronized OrderedSet getEdgeSet(Object field) {
		OrderedSet edgeSet = null;
		if (edges != null) {
			edgeSet = (OrderedSet) edges.get(field);
		}
		if (edgeSet == null) {
			edgeSet = Node.emptySet;
		}
		return edgeSet;
	}

	public synchronized Iterator getEdges(Object field) {
		if (edges != null) {
			OrderedSet edgeSet = (OrderedSet) edges.get(field);
			if (edgeSet != null) {
				return edgeSet.iterator();
			}
		}
		return Node.emptySet.iterator();
	}

	/**
	 * Adds e to the outgoing set and then to the general edge set; the result comes only from the
	 * latter, so false means e was already recorded under field, whether as incoming or outgoing.
	 */
	public boolean addOutgoingEdge(Edge e, Object field) {
		OrderedSet edgeSet;

		if (this.outgoingEdges == null) {
			this.outgoingEdges = new HashMap();
		}
		edgeSet = (OrderedSet) this.outgoingEdges.get(field);
		if (edgeSet != null) {
			edgeSet.add(e);
		} else {
			edgeSet = new OrderedSet();
			edgeSet.add(e);
			this.outgoingEdges.put(field, edgeSet);
		}
		return addEdge(e, field);
	}

	/**
	 * Unlike the three-argument form, this leaves e in the general edge set and the neighbour set.
	 */
	public void removeOutgoingEdge(Edge e, Object field) {
		if (this.outgoingEdges != null) {
			OrderedSet edgeSet = (OrderedSet) this.outgoingEdges.get(field);
			if (edgeSet != null) {
				edgeSet.remove(e);
			}
		}
	}

	public Iterator getOutgoingEdges(Object field) {
		if (this.outgoingEdges != null) {
			OrderedSet edgeSet = (OrderedSet) this.outgoingEdges.get(field);
			if (edgeSet != null) {
				return edgeSet.iterator();
			}
		}
		return Node.emptySet.iterator();
	}

	public OrderedSet getOutgoingEdgeSet(Object field) {
		OrderedSet edgeSet = null;
		if (this.outgoingEdges != null) {
			edgeSet = (OrderedSet) this.outgoingEdges.get(field);
		}
		if (edgeSet == null) {
			edgeSet = Node.emptySet;
		}
		return edgeSet;
	}

	/**
	 * Mirrors addOutgoingEdge: the boolean reflects the general edge set, not the incoming one.
	 */
	public boolean addIncomingEdge(Edge e, Object field) {
		OrderedSet edgeSet;

		if (this.incomingEdges == null) {
			this.incomingEdges = new HashMap();
		}
		edgeSet = (OrderedSet) this.incomingEdges.get(field);
		if (edgeSet != null) {
			edgeSet.add(e);
		} else {
			edgeSet = new OrderedSet();
			edgeSet.add(e);
			this.incomingEdges.put(field, edgeSet);
		}
		return addEdge(e, field);
	}

	public void removeIncomingEdge(Edge e, Object field) {
		if (this.incomingEdges != null) {
			OrderedSet edgeSet = (OrderedSet) this.incomingEdges.get(field);
			if (edgeSet != null) {
				edgeSet.remove(e);
			}
		}
	}

	public Iterator getIncomingEdges(Object field) {
		if (this.incomingEdges != null) {
			OrderedSet edgeSet = (OrderedSet) this.incomingEdges.get(field);
			if (edgeSet != null) {
				return edgeSet.iterator();
			}
		}
		return Node.emptySet.iterator();
	}

	public OrderedSet getIncomingEdgeSet(Object field) {
		OrderedSet edgeSet = null;
		if (this.incomingEdges != null) {
			edgeSet = (OrderedSet) this.incomingEdges.get(field);
		}
		if (edgeSet == null) {
			edgeSet = Node.emptySet;
		}
		return edgeSet;
	}

	/**
	 * Keyed by a Graph; if no neighbours are recorded under g, or none at all, this gives false.
	 */
	public boolean isNeighbor(Node n, Graph g) {
		OrderedSet neighborSet = null;
		if (neighbors != null) {
			neighborSet = (OrderedSet) this.neighbors.get(g);
		}
		if (neighborSet == null) {
			return false;
		} else {
			return neighborSet.contains(n);
		}
	}

	public OrderedSet getNeighborSet(Object field) {
		OrderedSet neighborSet = null;
		if (neighbors != null) {
			neighborSet = (OrderedSet) neighbors.get(field);
		}
		if (neighborSet == null) {
			neighborSet = Node.emptySet;
		}
		return neighborSet;
	}

	public Iterator getNeighbors(Object field) {
		if (neighbors != null) {
			OrderedSet neighborSet = (OrderedSet) neighbors.get(field);
			if (neighborSet != null) {
				return neighborSet.iterator();
			}
		}
		return Node.emptySet.iterator();
	}

	/**
	 * For a new key the given set itself is stored, not a copy, so later changes the caller makes
	 * to neighborSet change this node's neighbours; for an existing key its elements are merged
	 * and duplicates skipped.
	 */
	public void addNeighbors(OrderedSet neighborSet, Object field) {
		if (neighbors == null) {
			neighbors = new HashMap();
		}
		if (neighbors.containsKey(field)) {
			OrderedSet nset = (OrderedSet) neighbors.get(field);
			nset.addAll(neighborSet);
		} else {
			neighbors.put(field, neighborSet);
		}
	}

	/**
	 * A null neighbour is skipped, but the map is still created.
	 */
	public synchronized void addNeighbor(Node neighbor, Object field) {
		if (neighbors == null) {
			neighbors = new HashMap();
		}
		if (neighbor != null) {
			if (neighbors.containsKey(field)) {
				OrderedSet nset = (OrderedSet) neighbors.get(field);
				nset.add(neighbor);
			} else {
				OrderedSet nset = new OrderedSet();
				nset.add(neighbor);
				neighbors.put(field, nset);
			}
		}
	}

	public synchronized void removeNeighbor(Node neighbor, Object field) {
		if (neighbors != null) {
			OrderedSet nset = (OrderedSet) neighbors.get(field);
			if (nset != null) {
				nset.remove(neighbor);
			}
		}
	}

	/**
	 * Returns false when pred was already recorded under f; unlike addNeighbor, no null check is
	 * made here.
	 */
	public synchronized boolean addPredecessor(Node pred, Object f) {
		OrderedSet predSet;
		if (predecessors == null) {
			predecessors = new HashMap();
		}
		predSet = (OrderedSet) predecessors.get(f);
		if (predSet == null) {
			predSet = new OrderedSet();
			predecessors.put(f, predSet);
			return predSet.add(pred);
		}
		return predSet.add(pred);
	}

	public synchronized void removePredecessor(Node pred, Object f) {
		if (predecessors != null) {
			OrderedSet predSet = (OrderedSet) predecessors.get(f);
			if (predSet != null) {
				predSet.remove(pred);
			}
		}
	}

	public synchronized OrderedSet getPredecessorSet(Object field) {
		OrderedSet predSet = null;
		if (predecessors != null) {
			predSet = (OrderedSet) predecessors.get(field);

		}
		if (predSet == null) {
			predSet = Node.emptySet;
		}
		return predSet;
	}

	public synchronized Iterator getPredecessors(Object field) {
		if (predecessors != null) {
			OrderedSet predSet = (OrderedSet) predecessors.get(field);
			if (predSet != null) {
				return predSet.iterator();
			}
		}
		return Node.emptySet.iterator();
	}

	/**
	 * Duplicates are ignored by OrderedSet, and there is no result to say whether node was new.
	 */
	public synchronized void addSuccessor(Node node, Object field) {
		OrderedSet successorSet;
		if (successors == null) {
			successors = new HashMap();
		}
		successorSet = (OrderedSet) successors.get(field);
		if (successorSet != null) {
			successorSet.add(node);
		} else {
			successorSet = new OrderedSet();
			successorSet.add(node);
			successors.put(field, successorSet);
		}
	}

	public synchronized void removeSuccessor(Node node, Object field) {
		if (successors != null) {
			OrderedSet successorSet = (OrderedSet) successors.get(field);
			if (successorSet != null) {
				successorSet.remove(node);
			}
		}
	}

	public synchronized OrderedSet getSuccessorSet(Object field) {
		OrderedSet successorSet = null;
		if (successors != null) {
			successorSet = (OrderedSet) successors.get(field);
		}
		if (successorSet == null) {
			successorSet = Node.emptySet;
		}
		return successorSet;
	}

	public synchronized Iterator getSuccessors(Object field) {
		if (successors != null) {
			OrderedSet successorSet = (OrderedSet) successors.get(field);
			if (successorSet != null) {
				return successorSet.iterator();
			}
		}
		return Node.emptySet.iterator();
	}

	/**
	 * Records e and its source pred in the incoming, predecessor, edge and neighbour views;
	 * addEdge also runs inside the first call, and the second add of e is simply ignored.
	 */
	protected void addIncomingEdge(Edge e, Node pred, Object field) {
		addIncomingEdge(e, field);
		addPredecessor(pred, field);
		addEdge(e, field);
		addNeighbor(pred, field);
	}

	/**
	 * Neighbour and predecessor entries are removed outright, with no check for other edges
	 * between the same pair under field.
	 */
	protected void removeIncomingEdge(Edge e, Node pred, Object field) {
		removeIncomingEdge(e, field);
		removePredecessor(pred, field);
		removeEdge(e, field);
		removeNeighbor(pred, field);
	}

	/**
	 * Outgoing counterpart: e goes into the outgoing and general edge sets, and next becomes both
	 * a successor and a neighbour under field.
	 */
	protected void addOutgoingEdge(Edge e, Node next, Object field) {
		addOutgoingEdge(e, field);
		addSuccessor(next, field);
		addEdge(e, field);
		addNeighbor(next, field);
	}

	protected void removeOutgoingEdge(Edge e, Node next, Object field) {
		removeOutgoingEdge(e, field);
		removeSuccessor(next, field);
		removeEdge(e, field);
		removeNeighbor(next, field);
	}

	/**
	 * For an edge with no direction only the general edge set and neighbour set change, so the
	 * degree rises while the incoming and outgoing degrees stay as they were.
	 */
	protected void addEdge(Edge e, Node other, Object field) {
		addEdge(e, field);
		addNeighbor(other, field);
	}

	protected void removeEdge(Edge e, Node next, Object field) {
		removeEdge(e, field);
		removeNeighbor(next, field);
	}

	public String toString() {
		return toString(false);
	}

	/**
	 * The short form shows the "label" property, else "unique name", else "?", then ":" and
	 * "Percentage" when set; a node labelled A with Percentage 0.25 prints as A:0.25. A non-String
	 * label or non-Double percentage throws ClassCastException at the casts.
	 */
	public String toString(boolean detailed) {
		StringBuffer sb = new StringBuffer();
		Object id = getProperty("unique name");
		String label = (String) getProperty("label");
		Double percentage = (Double) getProperty("Percentage");
		if (label != null) {
			sb.append(label);
		} else if (id != null) {
			sb.append(id);
		} else {
			sb.append("?");
		}
		if (percentage != null) {
			sb.append(":" + percentage);
		}

		// Detailed output adds the whole property map and then each property key on its own line.
		if (detailed) {
			sb.append("\n");
			Iterator keys = this.getProperties().keySet().iterator();

			sb.append("In Node.java:toString() \n");

			if (Graph.class.isInstance(this)) {
				sb.append("Node is a graph");
			}
			sb.append("Property lookup: " + getProperty("id") + "\n");
			sb.append("getProperties returns: " + getProperties() + "\n");

			if (keys.hasNext()) {
				sb.append("Keys: ");
			}
			while (keys.hasNext()) {
				Object next = keys.next();
				sb.append("key: " + next + "\n");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Two unnamed nodes do not count as equal: a null name on either side gives false.
	 */
	public boolean equalName(Node n) {
		if (this.getName() == null) {
			return false;
		}
		if (n.getName() == null) {
			return false;
		}
		return this.getName().equals(n.getName());
	}

	public boolean equalLabel(Node n) {
		if (this.getLabel() == null) {
			return false;
		}
		if (n.getLabel() == null) {
			return false;
		}
		return this.getLabel().equals(n.getLabel());
	}

	/**
	 * An explicit isTree property set to false fails at once; otherwise
	 * GraphPropertyManagement.isTree decides, and either failure throws PropertyMismatch. The
	 * result is a new Graph whose name and label are this node's with " subtree" appended.
	 */
	public synchronized Graph getSubtree(Graph tree) {
		s_debug.log(3, "getSubtree(" + tree + ")");
		if (tree.hasProperty("isTree")
				&& !tree.getPropertyAsBoolean("isTree")) {
			throw new PropertyMismatch("Graph " + tree + " is not a tree.");
		}
		if (!GraphPropertyManagement.isTree(tree)) {
			throw new PropertyMismatch("Graph " + tree + " is not a tree.");
		}
		Graph subtree = new Graph();
		subtree.setLabel(getLabel() + " subtree");
		subtree.setName(getName() + " subtree");

		getSubtree(tree, subtree);
		return subtree;
	}

	/**
	 * Depth-first copy that adds this node and its outgoing edges under tree, then recurses into
	 * each successor under tree. Called directly it skips the tree check, so a cycle among
	 * successors would recurse without end.
	 */
	public synchronized Graph getSubtree(Graph tree, Graph subtree) {
		subtree.add(this);
		Iterator eit = getOutgoingEdges(tree);
		while (eit.hasNext()) {
			Edge e = (Edge) eit.next();
			subtree.add(e);
		}
		Iterator it = getSuccessors(tree);
		while (it.hasNext()) {
			Node n = (Node) it.next();
			n.getSubtree(tree, subtree);
		}
		return subtree;
	}

}
