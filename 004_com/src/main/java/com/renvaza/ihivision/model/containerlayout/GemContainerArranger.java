package com.renvaza.ihivision.model.containerlayout;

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

/**
 * This class offers a physical Arrangement for a container residing on the map.
 * @see GEM
 */
public class GemContainerArranger implements ContainerArranger {
	@Override
	public void arrange(GuiContainerImpl container) {
		// Property key under which each Node keeps its GuiContainerImpl, so the container can be
		// read back from the node after layout.
		String GCK = "GC.Key";
		Project p = container.getProject();

		List children = container.getChildList();
		Graph graph = new Graph();
		Map revMap = new HashMap();

		// First create one Node per GuiContainerImpl. This will be
		// populated with existing connections moments later. We also
		// create a reverse key map to be able to associated computed
		// coordinates per node to the corresponding guiContainer in
		// the project.
		Iterator it = children.iterator();
		while (it.hasNext()) {
			GuiContainerImpl nc = (GuiContainerImpl) it.next();

			// Connections are children too, but they become edges, not nodes.
			if (!nc.isConnection()) {
				Node n = new Node();
				n.setProperty(GCK, nc);
				revMap.put(nc, n);
			}
		}

		// Now add links per existing connections.
		it = children.iterator();
		while (it.hasNext()) {
			GuiContainerImpl nc = (GuiContainerImpl) it.next();

			if (nc.isConnection()) {
				GuiContainerConnectionInfo gco = RemoteProjectUtils.getGuiConnectionInfo(p, container, nc);

				// Drop the persistent attributes of this connection.
				nc.removePersistentConnectionAttributes(true);
				// Endpoints with fewer than two entries add no edge, but the connection's
				// persistent attributes have already been dropped above.
				if (gco.endPoints.length < 2) continue;

				// If we get there, we have valid endpoints, so get the
				// associated containers and add to the graph.
				final GuiContainerImpl src = p.getGuiContainer(gco.endPoints[0].guiContainer);
				final GuiContainerImpl dest = p.getGuiContainer(gco.endPoints[1].guiContainer);
				final Node nSrc = (Node) revMap.get(src);
				final Node nDest = (Node) revMap.get(dest);

				// Nodes enter the graph only through a connection, so a container with no
				// connection is never laid out and stays in revMap.
				graph.add(new Edge(nSrc, nDest));

				if (!graph.contains(nSrc)) graph.add(nSrc);
				if (!graph.contains(nDest)) graph.add(nDest);
			}
		}

		// Now compute physical arrangement.
		Layout layout = new GEM();
		// GEM positions only nodes that are in the graph.
		layout.position(graph);

		// Shift the arrangement into the positive quadrant.
		int distance = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);
		// Moves the leftmost and topmost nodes to about distance, e.g. distance 100 and minimum x
		// -40 shifts every x by 140.
		centerLayout(layout, graph, distance);

		// Now save to remote GuiContainerImpl's coordinates on the map.
		// Also compute the max y of the arrangement to align the
		// remaining nodes below.
		int maxy = 0;
		int maxx = 0;
		it = layout.getNodeTraversal().iterator();
		while (it.hasNext()) {
			Node n = (Node) it.next();

			Coordinates c = layout.getCoordinates(n, graph);
			// Coordinates are truncated to whole pixels.
			int nx = (int) c.getX();
			int ny = (int) c.getY();

			GuiContainerImpl gco = (GuiContainerImpl) n.getProperty(GCK);
			gco.setXY(nx, ny);

			// Containers left in revMap are not part of the layout;
			// lineUpObjects places them below it.
			revMap.remove(gco);

			if (ny > maxy) {
				maxy = ny;
			}

			if (nx > maxx) {
				maxx = nx;
			}
		}

		// Containers not laid out go one distance below the lowest laid-out node; with an empty
		// graph maxy is 0, so they start at distance.
		p.lineUpObjects(maxy + distance, revMap.keySet());
	}

	/**
	 * Shifts every node by the same offset, so relative positions from GEM are kept.
	 */
	private void centerLayout(Layout layout, Graph g, int distance) {
		Rectangle bounds = computeBounds(layout, g, distance);
		// bounds.x is minx - distance/2, so dx = distance/2 - minx + distance/2, e.g. 50 + 40 + 50
		// = 140 for minx -40 and distance 100.
		int dx = distance / 2 - bounds.x;
		int dy = distance / 2 - bounds.y;

		Iterator it = layout.getNodeTraversal().iterator();
		while (it.hasNext()) {
			Node n = (Node) it.next();

			Coordinates c = layout.getCoordinates(n, g);
			c.setX(c.getX() + dx);
			c.setY(c.getY() + dy);
			layout.setCoordinates(n, g, c);
		}
	}

	/**
	 * Returns the node extent grown by half the distance on each side, so width and height are the
	 * span plus distance.
	 */
	private Rectangle computeBounds(Layout layout, Graph g, int distance) {
		Rectangle bounds;

		// With no nodes these sentinels are never replaced and the result is no real extent, but
		// centerLayout then has no node to move.
		int minx = Integer.MAX_VALUE;
		int miny = Integer.MAX_VALUE;
		int maxx = Integer.MIN_VALUE;
		int maxy = Integer.MIN_VALUE;

		Iterator it = layout.getNodeTraversal().iterator();
		while (it.hasNext()) {
			Node n = (Node) it.next();
			Coordinates c = layout.getCoordinates(n, g);
			int x = (int) c.getX();
			int y = (int) c.getY();

			if (x < minx) minx = x;
			if (x > maxx) maxx = x;
			if (y < miny) miny = y;
			if (y > maxy) maxy = y;
		}

		// Ensure the bounds are large enough wrt the distance constant.
		int half = distance / 2;
		bounds = new Rectangle(minx - half, miny - half, maxx - minx + distance, maxy - miny + distance);

		return bounds;
	}
}
