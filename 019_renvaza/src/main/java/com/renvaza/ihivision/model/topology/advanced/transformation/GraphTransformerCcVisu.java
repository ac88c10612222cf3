/*
 * Lays out a container's children with the CCVisu Barnes-Hut energy minimizer, treating each
 * connection child as an undirected edge between its first two endpoints. The method builds an
 * adjacency map, turns it into index arrays with unit weights, and seeds distinct random start
 * positions. It then runs 100 minimization rounds and shifts and scales the result onto map
 * coordinates. Children that are not endpoints of any connection are then lined up by the project
 * below the lowest laid-out object.
 */
package com.renvaza.ihivision.model.topology.advanced.transformation;

import ccvisu.Minimizer;
import ccvisu.MinimizerBarnesHut;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteProjectUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphTransformerCcVisu implements GraphTransformer {

	@SuppressWarnings("unchecked")
	@Override
	public void createLayout(GuiContainerImpl rootNode) {
		// Each endpoint is recorded under the other, so one connection adds two adjacency entries,
		// and a repeated connection adds duplicate entries.
		Map<GuiContainerImpl, List<GuiContainerImpl>> connections = new HashMap<GuiContainerImpl, List<GuiContainerImpl>>();
		
		List<GuiContainerImpl> children = rootNode.getChildList();
		Project project = rootNode.getProject();
		for (GuiContainerImpl child : children) {
			if (child.isConnection()) {
				GuiContainerConnectionInfo gci = RemoteProjectUtils
						.getGuiConnectionInfo(project, rootNode,
								child);
				if (gci.endPoints.length >= 2) {
					GuiContainerImpl child1 = project.getGuiContainer(gci.endPoints[0].guiContainer);
					GuiContainerImpl child2 = project.getGuiContainer(gci.endPoints[1].guiContainer);;
					List<GuiContainerImpl> cons = connections.get(child1);
					if (cons == null) {
						cons = new ArrayList<GuiContainerImpl>();
						connections.put(child1, cons);
					}
					cons.add(child2);
					
					cons = connections.get(child2);
					if (cons == null) {
						cons = new ArrayList<GuiContainerImpl>();
						connections.put(child2, cons);
					}
					cons.add(child1);
				}
			}
		}
		
		// This order fixes the index of each node in every array passed to the minimizer and in
		// the final position loop, so it must stay unchanged in between.
		List<GuiContainerImpl> nodes = new ArrayList<GuiContainerImpl>(connections.keySet());
		// Connection children stay in leftOvers too, because only endpoints are removed.
		List<GuiContainerImpl> leftOvers = new ArrayList<GuiContainerImpl>(children);
		for (GuiContainerImpl gc : nodes) {
			leftOvers.remove(gc);
		}
		
		// Row i lists the indexes of node i's neighbors; for two nodes A and B joined once, this
		// gives {{1},{0}}.
		int[][] attrIndexes = new int[nodes.size()][0];
		int idx = 0;
		for (GuiContainerImpl node : nodes) {
			List<GuiContainerImpl> nc = connections.get(node);
			attrIndexes[idx] = new int[nc.size()];
			for (int i =0; i < nc.size(); i++) {
				GuiContainerImpl n = nc.get(i);
				int gci = nodes.indexOf(n);
				attrIndexes[idx][i] = gci;
			}
			idx++;
		}
		
		float[][] attrValues = new float[nodes.size()][0];
		for (int i =0; i < attrIndexes.length; i++) {
			attrValues[i] = new float[attrIndexes[i].length];
			for (int j =0; j < attrIndexes[i].length; j++) {
				attrValues[i][j] = 1.0f;
			}
		}
		
		// Every node gets the same repulsion weight, and below none is pinned.
		float[] repu = new float[nodes.size()];
		for (int i =0; i < repu.length; i++) {
			repu[i] = 1.0f;
		}
		
		// The third coordinate stays zero, and only x and y are read back.
		float[][] pos = new float[nodes.size()][3];
		distribute(pos);
		
		boolean[] fixedPos = new boolean[nodes.size()];
		for (int i =0; i < fixedPos.length; i++) {
			fixedPos[i] = false;
		}
		
		Minimizer mini = new MinimizerBarnesHut(nodes.size(),
				attrIndexes, 
				attrValues,
				repu, 
				pos, 
				fixedPos,
			    3.0f, 0.0f); 

		mini.minimizeEnergy(100);

		// The configured maximum object width sets both the scale factor (1.2 times it) and the
		// margin.
		int objectSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);
		
		// Example: with width 50, a node 3 units right of the leftmost one lands at x = 3 * 60 +
		// 50 = 230.
		normalize(pos, 1.2f * objectSize, objectSize);
		
		int maxY = 0;
		for (int i =0; i < pos.length; i++) {
			GuiContainerImpl n = nodes.get(i);
			int x = (int) pos[i][0];
			int y = (int) pos[i][1];
			if (y > maxY) maxY = y;
			n.setXY(x, y);
		}
		
		// maxY is the lowest placed node, so leftovers start one object width below it.
		project.lineUpObjects(maxY + objectSize, leftOvers);
		
	}

	/**
	 * Start points are distinct integer points in a square whose side is ten times the square root
	 * of the node count; for 16 nodes, coordinates run from 0 to 39.
	 */
	private void distribute(float[][] pos) {
		int limit = (int) (Math.sqrt(pos.length) * 10.0);
		Set<Point> usedCoords = new HashSet<Point>();
		for (int i =0; i < pos.length; i++) {
			int x;
			int y;
			Point p;
			do {
				x = (int) (Math.random() * limit);
				y = (int) (Math.random() * limit);
				p = new Point(x, y);
			} while (usedCoords.contains(p));
			usedCoords.add(p);
			pos[i][0] = x;
			pos[i][1] = y;
			pos[i][2] = 0;
		}
	}
	
	/**
	 * Subtracts the smallest x and the smallest y, found independently, then multiplies by factor
	 * and adds objectSize as a margin.
	 */
	private void normalize(float[][] pos, float factor, int objectSize) {
		float w = Integer.MAX_VALUE;
		float h = Integer.MAX_VALUE;
		for (int i =0; i < pos.length; i++) {
			if (pos[i][0] < w) 
				w = pos[i][0];
			if (pos[i][1] < h)
				h = pos[i][1];
		}
		
		for (int i =0; i < pos.length; i++) {
			float x = pos[i][0];
			x -= w;
			x *= factor;
			x += objectSize;
			
			float y = pos[i][1];
			y -= h;
			y *= factor;
			y += objectSize;
			
			pos[i][0] = x;
			pos[i][1] = y;
		}
	}
	
}
