/*
 * Lays out a container's children with the GEM force-directed layout. A first pass creates a graph
 * node for each non-connection child and links it back through a node property. A second pass
 * turns each connection with at least two endpoints into an edge and adds the endpoint nodes to
 * the graph. After positioning, coordinates are shifted so the drawing starts about one object
 * width from the origin and are copied onto the containers. Any child the layout did not place is
 * lined up below it.
 */
package com.renvaza.ihivision.model.topology.advanced.transformation;

import com.renvaza.common.layout.layout.Coordinates;
import com.renvaza.common.layout.layout.GEM;
import com.renvaza.common.layout.layout.Layout;
import com.renvaza.common.layout.structure.Edge;
import com.renvaza.common.layout.structure.Graph;
import com.renvaza.common.layout.structure.Node;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteProjectUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GraphTransformerGem implements GraphTransformer {

	@SuppressWarnings("unchecked")
	@Override
	public void createLayout(GuiContainerImpl rootNode) {
		// This property key links each layout node to its container; it is set when the node is
		// created and read when positions are copied back.
		String GC_KEY = "GC.Key";
		
		Project project = rootNode.getProject();
		List children = rootNode.getChildList();
		Graph graph = new Graph();
		Map nodeByChild = new HashMap();
		
		// This pass must finish before edges are built, because edge lookups need every node to
		// exist.
		Iterator it = children.iterator();
		while (it.hasNext()) {
			GuiContainerImpl child = (GuiContainerImpl) it.next();
			if (!child.isConnection()) {
				Node node = new Node();
				node.setProperty(GC_KEY, child);
				nodeByChild.put(child, node);
			}
		}
		
		it = children.iterator();
		while (it.hasNext()) {
			GuiContainerImpl child = (GuiContainerImpl) it.next();
			if (child.isConnection()) {
				GuiContainerConnectionInfo gci = RemoteProjectUtils
						.getGuiConnectionInfo(project, rootNode,
								child);
				// The call runs for every connection child before the endpoint check, so it runs
				// even when no edge results.
				child.removePersistentConnectionAttributes(true);
				if (gci.endPoints.length >= 2) {
					GuiContainerImpl child1 = project.getGuiContainer(gci.endPoints[0].guiContainer);
					GuiContainerImpl child2 = project.getGuiContainer(gci.endPoints[1].guiContainer);
					
					Node n1 = (Node) nodeByChild.get(child1);
					Node n2 = (Node) nodeByChild.get(child2);
					// An endpoint that is not a non-connection child of this container has no
					// node, so its connection is skipped.
					if (n1 == null || n2 == null)
						continue;
					Edge edge = new Edge(n1, n2);
					graph.add(edge);
					// Nodes enter the graph only through edges, so unconnected children stay out
					// of the layout and remain in nodeByChild.
					if (!graph.contains(n1))
						graph.add(n1);
					if (!graph.contains(n2))
						graph.add(n2);
				}
			}
		}

		Layout layout = new GEM();
		layout.position(graph);

		int objectSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);
		compressGraph(layout, graph, objectSize);
		
		int mx = 0;
		int my = 0;
		Iterator it2 = layout.getNodeTraversal().iterator();
		while (it2.hasNext()) {
			Node n = (Node) it2.next();
			Coordinates c = layout.getCoordinates(n, graph);
			int px = (int) c.getX();
			int py = (int) c.getY();

			GuiContainerImpl child = (GuiContainerImpl) n.getProperty(GC_KEY);
			child.setXY(px, py);
			// Removing each placed child leaves nodeByChild holding only the children still to be
			// lined up.
			nodeByChild.remove(child);
			if (py > my) my = py;
			if (px > mx) mx = px;
		}
		
		// children not placed by the layout are lined up below it
		project.lineUpObjects(my + objectSize, nodeByChild.keySet());
	}
	
	/**
	 * Moves every node by one offset, 2 * (width / 2) minus the smallest x (and likewise for y).
	 * Example: with width 40 and smallest x -100, the bounds start at -120, the offset is 20 + 120
	 * = 140, and the leftmost node lands at 40.
	 */
	private void compressGraph(Layout layout, Graph graph, int minObjectSize) {
		Rectangle r = getBounds(layout, graph, minObjectSize);
		
		int oX = minObjectSize / 2 - r.x;
		int oY = minObjectSize / 2 - r.y;
		
		Iterator it1 = layout.getNodeTraversal().iterator();
		while (it1.hasNext()) {
			Node n = (Node) it1.next();
			Coordinates c = layout.getCoordinates(n, graph);
			c.setX(c.getX() + oX);
			c.setY(c.getY() + oY);
			
			layout.setCoordinates(n, graph, c);
		}
	}
	
	/**
	 * Returns the bounding box of the node coordinates, each truncated to an int, padded by half
	 * the object width on every side.
	 */
	@SuppressWarnings("unchecked")
	private Rectangle getBounds(Layout layout, Graph graph, int minObjectSize) {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		
		Iterator it1 = layout.getNodeTraversal().iterator();
		while (it1.hasNext()) {
			Node n1 = (Node) it1.next();
			Coordinates c = layout.getCoordinates(n1, graph);
			int x = (int) c.getX();
			int y = (int) c.getY();
			if (x < minX) 
				minX = x;
			if (x > maxX) 
				maxX = x;
			if (y < minY) 
				minY = y;
			if (y > maxY) 
				maxY = y;
		}
		int ms = minObjectSize / 2;
		
		return new Rectangle(minX - ms, minY - ms, maxX - minX + minObjectSize, maxY - minY + minObjectSize);
	}

}
