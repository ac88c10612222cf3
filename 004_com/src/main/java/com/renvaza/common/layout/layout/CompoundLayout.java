package com.renvaza.common.layout.layout;

import com.renvaza.common.layout.common.Expression;
import com.renvaza.common.layout.structure.Graph;
import com.renvaza.common.layout.structure.Node;
import com.renvaza.common.layout.util.Transform2D;
import com.renvaza.common.layout.util.Vector3D;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A layout made of one layout per graph, e.g. a graph and the subgraphs of its nodes. Nodes that a
 * subgraph shares with the graph above it are placed by the layout above, and their coordinates are
 * carried over to the sub-layout, scaled from the one layout's box to the other's.
 */
public class CompoundLayout extends Layout {

	/**
	 * The compound layout above this one, or null at the top.
	 */
	protected CompoundLayout context;

	private final Map layouts = new LinkedHashMap();

	/**
	 * Lays out the graph with the given layout as part of this compound layout.
	 */
	public void add(Graph graph, Layout layout) {
		layouts.put(graph, layout);
		layout.container = this;
		if (layout instanceof CompoundLayout) {
			((CompoundLayout) layout).context = this;
		}
	}

	/**
	 * @return the layout that places the graph, or null.
	 */
	public Layout chooseSuperLayout(Graph graph) {
		return (Layout) layouts.get(graph);
	}

	/**
	 * Copies the coordinates of the node from the super-layout to the sub-layout, mapping the super
	 * layout's enclosing box onto the sub-layout's.
	 */
	public void transformCoordinatesSuperToSub(Layout superLayout, Layout subLayout, Node node) {
		Graph superGraph = superLayout.getGraph();
		Graph subGraph = subLayout.getGraph();
		Coordinates c = superLayout.getCoordinates(node, superGraph);
		if (c == null) {
			return;
		}
		Vector3D superMin = superLayout.getEnclosingBox(superGraph).getMin();
		Vector3D superMax = superLayout.getEnclosingBox(superGraph).getMax();
		Vector3D subMin = subLayout.getEnclosingBox(subGraph).getMin();
		Vector3D subMax = subLayout.getEnclosingBox(subGraph).getMax();
		Transform2D t = new Transform2D();
		t.translate(subMin.x, subMin.y);
		t.scale(scale(subMin.x, subMax.x, superMin.x, superMax.x), scale(subMin.y, subMax.y, superMin.y, superMax.y));
		t.translate(-superMin.x, -superMin.y);
		subLayout.setCoordinates(node, subGraph, t.transform(c));
	}

	private static double scale(double subMin, double subMax, double superMin, double superMax) {
		double superSize = superMax - superMin;
		return (superSize == 0) ? 1 : (subMax - subMin) / superSize;
	}

	public Expression setRequirements() {
		return new Expression();
	}

	/**
	 * Lays out every graph with its layout, in the order they were added.
	 */
	public void computePositions(Graph graph) {
		for (Iterator i = layouts.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			((Layout) e.getValue()).position((Graph) e.getKey());
		}
	}
}
