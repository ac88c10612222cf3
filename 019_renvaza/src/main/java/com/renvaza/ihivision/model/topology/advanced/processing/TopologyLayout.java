/*
 * Arranges the nodes of a topology map, then spreads connections that are parallel so they do not
 * draw on top of each other. createLayout holds the root node's write lock while the shared
 * transformer places the nodes and fanOutConnections adjusts the connections, and it releases the
 * lock in a finally block. fanOutConnections groups the folder's eligible connections using
 * TopologyGuiConnection.isParallelTo. It then gives each member of a group its own bend offset, 20
 * units apart and centred on zero. createGuiConnection builds the endpoint description that the
 * parallel test and the offset geometry use.
 */
package com.renvaza.ihivision.model.topology.advanced.processing;

import com.renvaza.common.utils.Geometry;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyGuiConnection;
import com.renvaza.ihivision.model.topology.advanced.transformation.GraphTransformer;
import com.renvaza.ihivision.model.topology.advanced.transformation.GraphTransformerGem;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code> class TopologyLayout </code> provides methods to arrange the components
 * of a network.
 */
public class TopologyLayout {

	private static final int CONNECTION_OFFSET = 20;

	/**
	 * One transformer instance is shared by every call to createLayout, and it places the nodes
	 * before the connections are fanned out.
	 */
	private static GraphTransformer transformer = new GraphTransformerGem();

	private static final Logger LOGGER = LogHelper.getMyLogger();

	/**
	 * Create layout for the displayed topology
	 */
	public static void createLayout(GuiContainerImpl rootNode) {
		Lock lock = rootNode.writeLock();
		try {
			transformer.createLayout(rootNode);
			fanOutConnections(rootNode);
		}
		finally {
			lock.unlock();
		}
	}

	@SuppressWarnings("deprecation")
	public static void fanOutConnections(GuiContainerImpl folder) {
		List<GuiContainerImpl> connections = new ArrayList<GuiContainerImpl>();
		Iterator<GuiContainerImpl> it = folder.getChildList().iterator();
		while (it.hasNext()) {
			GuiContainerImpl gc = it.next();
			// Only connections with more than one child and no edge at index 1 are fanned out; all
			// other children of the folder are left untouched here.
			if (gc.isConnection() && gc.getChildCount() > 1 && gc.getEdge(1) == null) {
				connections.add(gc);
			}
		}
		List<Map<TopologyGuiConnection, GuiContainerImpl>> connectionListToSplit = new ArrayList<Map<TopologyGuiConnection, GuiContainerImpl>>();
		List<GuiContainerImpl> guiConnections = new ArrayList<GuiContainerImpl>(connections);
		Map<GuiContainerImpl, Integer> directionByConnection = new HashMap<GuiContainerImpl, Integer>();
		// Each pass takes the first remaining connection as the reference and pulls every
		// connection parallel to it out of the list. Each connection therefore ends up in exactly
		// one group, which has a single member when nothing is parallel to it.
		while (guiConnections.size() > 0) {
			Map<TopologyGuiConnection, GuiContainerImpl> connectionsToSplit = new HashMap<TopologyGuiConnection, GuiContainerImpl>();
			GuiContainerImpl refConnGc = guiConnections.remove(0);
			TopologyGuiConnection refGuiCon = createGuiConnection(folder, refConnGc);
			connectionsToSplit.put(refGuiCon, refConnGc);
			directionByConnection.put(refConnGc, new Integer(1));
			LOGGER.log(Level.FINE, "Parallel: {0}", refConnGc);
			for (Iterator<GuiContainerImpl> it1 = guiConnections.iterator(); it1.hasNext();) {
				GuiContainerImpl connGc = it1.next();
				TopologyGuiConnection guiCon = createGuiConnection(folder, connGc);
				if (guiCon.isParallelTo(refGuiCon)) {
					connectionsToSplit.put(guiCon, connGc);
					it1.remove();
					int dir = 1;
					// A parallel connection whose first map port is a different object from the
					// reference's runs the other way. Its offset is negated so that it spreads
					// consistently with the reference.
					if (guiCon.port1OnMap != refGuiCon.port1OnMap) {
						dir = -1;
					}
					directionByConnection.put(connGc, new Integer(dir));
					LOGGER.log(Level.FINE, "      {0}, dir={1}", new Object[] { connGc, Integer.valueOf(dir) });
				}
			}
			connectionListToSplit.add(connectionsToSplit);
		}
		LOGGER.finer("Setting bend offsets:");
		for (Iterator<Map<TopologyGuiConnection, GuiContainerImpl>> it1 = connectionListToSplit.iterator();
			it1.hasNext();) {
			Map<TopologyGuiConnection, GuiContainerImpl> connectionsToSplit = it1.next();
			double num = connectionsToSplit.size();
			// Offsets are centred on zero: three connections give startOffset 20, then 0 and -20
			// after the step below; two give 10 and -10; a lone connection gets 0. HashMap key
			// order decides which member gets which value.
			double startOffset = (num - 1.0D) / 2.0D * 20.0D;
			LOGGER.log(Level.FINER, "Start offset={0}", Double.valueOf(startOffset));
			for (Iterator<TopologyGuiConnection> e = connectionsToSplit.keySet().iterator(); e.hasNext();) {
				TopologyGuiConnection guiCon = e.next();
				GuiContainerImpl con = connectionsToSplit.get(guiCon);
				con.removePersistentConnectionAttributes(true);
				int dir = directionByConnection.get(con).intValue();
				// dir sets the sign for each connection, e.g. startOffset 10 with dir -1 gives an
				// offset of -10.
				int offset = (int) startOffset * dir;
				LOGGER.log(Level.FINER, "Line startOffset={0}, dir={1}, offset={2}",
					new Object[] { Double.valueOf(startOffset), Integer.valueOf(dir), Integer.valueOf(offset) });
				// A WLAN connection with a nonzero offset gets an explicit edge point, which
				// Geometry.calcOffsetPoint computes from the two map port positions, and a zero
				// bend offset. Any other connection only gets its offset as bend offset 0.
				if (con.isWlanConnection()) {
					if (offset != 0) {
						Point lineStart = new Point(guiCon.port1OnMap.getX(), guiCon.port1OnMap.getY());
						Point lineEnd = new Point(guiCon.port2OnMap.getX(), guiCon.port2OnMap.getY());
						Point edge = Geometry.calcOffsetPoint(lineStart, lineEnd, (int) startOffset);
						con.setEdge(1, edge, true);
						con.setBendOffset(1, 0, true);
					}
				}
				else {
					con.setBendOffset(0, offset, true);
				}
				// Stepping down after each member puts the next one 20 units further along.
				startOffset -= 20D;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static TopologyGuiConnection createGuiConnection(GuiContainerImpl folder, GuiContainerImpl connGc) {
		try {
			GuiContainerImpl start = connGc.getConnectionChildList().get(0).getLinkedGuiContainerImpl();
			GuiContainerImpl end = connGc.getConnectionChildList().get(1).getLinkedGuiContainerImpl();
			GuiContainerImpl startOnMap = folder.getParent(start);
			GuiContainerImpl endOnMap = folder.getParent(end);
			return new TopologyGuiConnection(start, end, startOnMap, endOnMap);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
