/*
 * Lays out a container's connected children with the JUNG spring layout, treating each connection
 * child as an undirected edge between its first two endpoints. The layout runs a fixed 2000 steps
 * on a 2000 by 2000 area, and each endpoint's position is then doubled onto the map. Children
 * outside any connection are not moved.
 */
package com.renvaza.ihivision.model.topology.advanced.transformation;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteProjectUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;

import edu.uci.ics.jung.algorithms.layout.SpringLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class GraphTransformerJung implements GraphTransformer {

	@SuppressWarnings("unchecked")
	@Override
	public void createLayout(GuiContainerImpl rootNode) {
		Graph graph = new UndirectedSparseGraph();
		
		List<GuiContainerImpl> children = rootNode.getChildList();
		// This list mirrors the vertex set, so each endpoint is added once and the final loop
		// knows which containers to move.
		List<GuiContainerImpl> connectedNodes = new ArrayList<GuiContainerImpl>();
		Project project = rootNode.getProject();
		for (GuiContainerImpl child : children) {
			if (child.isConnection()) {
				GuiContainerConnectionInfo gci = RemoteProjectUtils
						.getGuiConnectionInfo(project, rootNode,
								child);
				if (gci.endPoints.length >= 2) {
					GuiContainerImpl child1 = project.getGuiContainer(gci.endPoints[0].guiContainer);
					GuiContainerImpl child2 = project.getGuiContainer(gci.endPoints[1].guiContainer);
					if (!connectedNodes.contains(child1)) {
						graph.addVertex(child1);
						connectedNodes.add(child1);
					}
						
					if (!connectedNodes.contains(child2)) {
						connectedNodes.add(child2);
						graph.addVertex(child2);
					}
					// The connection container itself serves as the edge object.
					graph.addEdge(child, child1, child2);
				}
			}
		}

		UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);

		SpringLayout<GuiContainerImpl, GuiContainerImpl> layout = new SpringLayout<GuiContainerImpl, GuiContainerImpl>(graph);
		layout.initialize();
	    layout.reset();
    	layout.setSize(new Dimension(2000, 2000));
    	
    	int iters = 0;
        // The step count is fixed; the loop does not check whether the layout has settled.
        while(iters < 2000) {
        	System.out.println("Step " + iters);
        	layout.step();
        	iters++;
        }
        
        // Example: a vertex at (150.7, 80.2) is placed at (301, 160).
        double scale = 2;
        for (GuiContainerImpl node : connectedNodes) {
        	Point2D pos = layout.transform(node);
        	node.setXY((int) (scale * pos.getX()), (int) (scale * pos.getY()));	
        }
	}

}
