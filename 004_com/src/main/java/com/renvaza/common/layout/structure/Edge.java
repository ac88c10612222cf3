/*
 * Models a link from a source node to a target node, with a back reference to its graph and the
 * element behavior inherited through Relation.
 */
package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

/**
* Edge represents a relation between two Node objects.
*/

public class Edge extends Relation
	implements DebugConstants, Serializable {

    private static Debug s_debug = new Debug("Edge");

	/** The node at which the edge starts */
	private Node source;

	/** The node at which the edge ends */
	private Node target;

	/** The graph to which the edge belongs */
	private Graph graph;

	/**
	 * Edge constructor.
	 */
	public Edge(Node source, Node target) {
		this.source = source;
		this.target = target;
	}

	public Object clone() {
		s_debug.log(3, "clone()", "'"+this+"'");
		// The clone keeps the same Node objects as endpoints and the same graph, and copies only
		// isDirected, which is false when absent or not true. It is then added to every group that
		// holds the original.
		Edge ec = new Edge(this.source, this.target);
		s_debug.log(2, "clone()", "Belongs to '"+getGraph()+"'");
		ec.setGraph(this.getGraph());
		ec.setProperty("isDirected", new Boolean(this.isPropertyTrue("isDirected")));
		Iterator it = this.getContainingGroups();
		while (it.hasNext()) {
			Graph g = (Graph) it.next();
			s_debug.log(2, "clone()", "Contained by group '"+g+"'");
            g.add(ec);
		}
		return ec;
	}

	public HashSet getEndPoints() {
		// The result is a HashSet, so an edge whose source and target are the same node yields one
		// element.
		HashSet ret = new HashSet();
		ret.add(source);
		ret.add(target);
		return ret;
	}

	/**
	 * Only records the graph; the edge is not added to it here.
	 */
	public void setGraph(Graph g) {
		graph = g;
	}
	public Graph getGraph() {
		return graph;
	}
	public Node getSource() {
		return source;
	}
	public void setSource(Node n) {
		source = n;
	}
	public Node getTarget() {
		return target;
	}
	public void setTarget(Node n) {
		target = n;
	}

	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("source: "+(source == null?"null":(source.toString())));
		out.append("; target: "+(target == null?"null":(target.toString())));
		return out.toString();
	}
}
