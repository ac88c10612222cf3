package com.renvaza.common.layout.layout;

import com.renvaza.common.layout.common.Expression;
import com.renvaza.common.layout.structure.Graph;
import com.renvaza.common.layout.structure.Node;

import java.util.Iterator;

/**
 * The layout the user gave: each node takes its position from its "coordinates" property, either
 * Coordinates or a string such as "(10, 20)". Nodes without it get no coordinates.
 */
public class UserDefined extends Layout {

	public static final String COORDINATES = "coordinates";

	public Expression setRequirements() {
		return new Expression();
	}

	public void computePositions(Graph graph) {
		for (Iterator i = graph.getNodeTraversal().iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			Object value = node.getProperty(COORDINATES);
			Coordinates c = null;
			if (value instanceof Coordinates) {
				c = new Coordinates((Coordinates) value);
			}
			else if (value instanceof String) {
				c = Coordinates.fromString((String) value);
			}
			setCoordinates(node, graph, c);
		}
	}
}
