package com.renvaza.common.layout.layout;

import com.renvaza.common.layout.common.Expression;
import com.renvaza.common.layout.structure.Graph;
import com.renvaza.common.layout.structure.Node;
import com.renvaza.common.layout.structure.Selector;
import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.PropertyMismatch;

import java.util.Iterator;

/**
 * *
 * DependentLayout extends Layout and is an abstract class which defines the behavior for a layout
 * which can be used in conjunction with another layout in a compound setting. The
 * position information for the nodes identified as "dependent" will be 'fixed' in
 * the containing layout by overriding the computePositions method.  User defined
 * (super-ordinate) layouts can set the position of nodes which are also in the 
 * subordinate compound layout.
 * 
 * 
 * 
 */
public abstract class DependentLayout extends Layout implements DebugConstants {
    private static Debug s_debug = new Debug("DependentLayout");

	/**
	 * Set only on the top-level fallback path of computeDependentPositions. Each such call
	 * replaces it with a fresh UserDefined.
	 */
	protected UserDefined buffer = null;

	/**
	 * Objects that aren't Nodes match neither selector. Among Nodes, the two selectors are exact
	 * complements on the "dependent" property in this layout's graph.
	 */
	public class IndependentNodeSelector implements Selector {
		public boolean meetsCriteria(Object object) {
			if (!(object instanceof Node))
				return false;

			// the independent set is anything that's not in the dependent set
			return !((Node) object).isPropertyTrue(getGraph(), "dependent");
		}
	}

	/**
	 * These are instance fields despite the prefix, because the inner selectors read getGraph() of
	 * the enclosing layout.
	 */
	public IndependentNodeSelector s_independentNodeSelector = new IndependentNodeSelector();

	public class DependentNodeSelector implements Selector {
		public boolean meetsCriteria(Object object) {
            s_debug.log(3, "meetsCriteria()");
			if (!(object instanceof Node))
				return false;
			Node node = (Node) object;
            s_debug.log(2, "meetsCriteria()", node + ": " +
            		node.isPropertyTrue(getGraph(), "dependent"));
			return node.isPropertyTrue(getGraph(), "dependent");
		}
	}

	public DependentNodeSelector s_dependentNodeSelector = new DependentNodeSelector();

	boolean complete = false;

	/**
	 *
	 * @return True if computePositions has been run to completion (successfully).
	 */
	public boolean isComplete() {
        s_debug.log(2, "isComplete()", "returning " + complete);
		return complete;
	}

	/**
	 * @see Layout
	 */
	public Expression setRequirements() {
		return new Expression(); // none
	}

	/**
	 * @see Layout
	 */
	protected double setDefaultNodeSize() {
		return 0.2;
	}
	
	/**
	 * @see Layout
	 */
	public void clearPositions(Graph graph) {
        s_debug.log(3, "clearPositions(" + graph + ")");
		// Clearing every position invalidates a previous run, so isComplete reports false until
		// computePositions runs again.
		complete = false;
		for (Iterator i = graph.getNodeTraversal().iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			setCoordinates(node, graph, null);
		}
	}

	/**
	 * @see Layout
	 */
	protected void clearDependentPositions(Graph graph) {
        s_debug.log(3, "clearDependentPositions(" + graph + ")");
		// Unlike clearPositions, these partial clears leave the complete flag as it is.
		for (Iterator i = graph.getNodeTraversal().iterator(s_dependentNodeSelector); i.hasNext();)
			setCoordinates((Node) i.next(), graph, null);
	}
	
	protected void clearIndependentPositions(Graph graph) {
        s_debug.log(3, "clearIndependentPositions(" + graph + ")");
		for (Iterator i = graph.getNodeTraversal().iterator(s_independentNodeSelector); i.hasNext();)
			setCoordinates((Node) i.next(), graph, null);
	}

	/**
	 * @see Layout
	 * @note If no containing layout can be found, then the DependentLayout's
	 * requirements are ignored and UserDefined layout is used.
	 */
	public void computePositions(Graph graph) {
        s_debug.log(3, "computePositions(" + graph + ")");

		// Starts true and is ANDed with each step. &= does not short-circuit, so independent
		// positions are computed even when the dependent step reports false.
		complete = true;

		if (!meetsRequirements(graph))
			throw new PropertyMismatch("Graph with label \"" + graph.getLabel()
				+ "\" does not meet the " + "requirements of the specified " + "layout: " + this);

		// Dependent nodes are placed first because the independent placement works from the
		// dependent-dependent edges.
		complete &= computeDependentPositions(graph);
		complete &= computeIndependentPositions(graph);
	}

	/**
	 * *
	 * Run a quick layout algorithm to generate an initial position for the nodes in the
	 * containing layout from the dependent nodes. If no layout can be found
	 * this will fall back on UserDefined.
	 * 
	 *@returns false if the containing layout was not stable when the method was called.
	 */
	protected boolean computeDependentPositions(Graph graph) {
        s_debug.log(3, "computeDependentPositions(" + graph + ")");
		// check for containing layout
		if (container == null) {
			s_debug.log(0, "computeDependentPositions(" + graph + ")", "No containing layout");
			return false;
		}

		// Nested case: each dependent node's coordinates are carried from the super layout chosen
		// by the context into this layout. A node still without coordinates marks the result
		// incomplete, but the loop goes on so every node is tried.
		if (container.context != null) { // go ask a superordinate layout
			// Shadows the field; the result reaches the field only through computePositions.
			boolean complete = true;
			CompoundLayout context = container.context;

			for (Iterator i = graph.getNodeTraversal().iterator(s_dependentNodeSelector); i.hasNext();) {

				Node sharedNode = (Node) i.next();
				s_debug.log(2, "computeDependentPositions(" + graph + ")",
                    " 1: Getting shared node '" + sharedNode + "' [" + sharedNode.hashCode() + "] coordinates ");
				context.transformCoordinatesSuperToSub(
					context.chooseSuperLayout(context.getGraph()),
					this,
					sharedNode);
				if (getCoordinates(sharedNode, graph) == null){
                    s_debug.log(2, "computeDependentPositions(" + graph + ")",
                        " 1: Shared node '" + sharedNode + "' [" + sharedNode.hashCode() + "] doesn't have coordinates yet");
					complete = false;
				}
                else s_debug.log(2, "computeDependentPositions(" + graph + ")",
                         " 1: Shared node '" + sharedNode + "' [" + sharedNode.hashCode() + "] has coordinates ");
			}


			return complete;
		}
		else {
            s_debug.log(2, "computeDependentPositions(" + graph + ")", "Containing layout is the top-level layout");
			// no containing layout to go ask for layout info
			// fall back on UserDefined

			boolean complete = true;

			// Top-level case: a fresh UserDefined lays out the whole graph, but only dependent
			// nodes take its coordinates. A null copied through marks the result incomplete.
			buffer = new UserDefined();
			buffer.computePositions(graph);

			for (Iterator i = graph.getNodeTraversal().iterator(s_dependentNodeSelector); i.hasNext();) {
				Node sharedNode = (Node) i.next();
				setCoordinates(sharedNode, graph, buffer.getCoordinates(sharedNode, graph));
				if (getCoordinates(sharedNode, graph) == null){
                    s_debug.log(2, "computeDependentPositions(" + graph + ")",
                        " 2: Shared node '" + sharedNode + "' doesn't have coordinates yet");
					complete = false;
				}
			}

			return complete;
		}
	}

	/**
	 * * Use the information provided by the dependent-dependent edges to compute initial
	 * positions for the independent nodes. The positions generated here can
	 * be treated in almost the same way as those generated in UserDefined.computePositions()
	 * 
	 * 
	 * If for some reason there is not enough information to place the nodes,
	 * 'computeIndependentPositions' should return false, if it does work, it should
	 * return 'true'
	 * 
	 */
	protected abstract boolean computeIndependentPositions(Graph graph);

	/**
	 * @see Layout
	 */
	public EnclosingBox getEnclosingBox(Graph graph) {
		// Always the unit square, whatever positions the graph holds.
		return EnclosingBox.getUnitSquare();
	}

	/**
	 * @see Layout
	 */
	public Layout toUserDefined() {
		// Returns this layout itself, not a UserDefined instance.
		return this;
	}
}
