/*
 * Lays out a container's connected children with SimpleRelaxer, a spring model in which every
 * connection becomes an edge of target length 100 between its first two endpoints. After relaxing,
 * positions are shifted so the smallest coordinates equal one object width, scaled by 1.5, and
 * written back. The other children are lined up below the lowest placed node.
 */
package com.renvaza.ihivision.model.topology.advanced.transformation;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteProjectUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;

import java.util.ArrayList;
import java.util.List;

public class SimpleGraphTransformer implements GraphTransformer {

	public SimpleGraphTransformer() {
	}
	
	@Override
	public void createLayout(GuiContainerImpl rootNode) {
		List<GuiContainerImpl> children = rootNode.getChildList();
		List<GuiContainerImpl> connectedNodes = new ArrayList<GuiContainerImpl>();
		Project project = rootNode.getProject();

		SimpleRelaxer<GuiContainerImpl> relaxer = new SimpleRelaxer<GuiContainerImpl>();
		
		for (GuiContainerImpl child : children) {
			if (child.isConnection()) {
				GuiContainerConnectionInfo gci = RemoteProjectUtils
						.getGuiConnectionInfo(project, rootNode,
								child);
				if (gci.endPoints.length >= 2) {
					GuiContainerImpl child1 = project.getGuiContainer(gci.endPoints[0].guiContainer);
					GuiContainerImpl child2 = project.getGuiContainer(gci.endPoints[1].guiContainer);
					// The relaxer creates a node the first time an endpoint appears, so repeated
					// endpoints share one node.
					relaxer.addEdge(child1, child2, 100);
					if (!connectedNodes.contains(child1)) {
						connectedNodes.add(child1);
					}
					if (!connectedNodes.contains(child2)) {
						connectedNodes.add(child2);
					}
				}
			}
		}
		
		// Both connection children and unconnected objects remain in leftOvers.
		List<GuiContainerImpl> leftOvers = new ArrayList<GuiContainerImpl>(children);
		for (GuiContainerImpl gc : connectedNodes) {
			leftOvers.remove(gc);
		}
		
		int objectSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);
		
		// This call blocks until more than 1000 iterations have run and more than 2 seconds have
		// passed.
		relaxer.layout();
		
		// Scaling happens after normalizing, so the margin is scaled as well: with width 40, the
		// leftmost node ends up near x = 60.
		relaxer.normalize(objectSize, objectSize);
		
		int maxY = 0;
		double scale = 1.50;
		for (SimpleRelaxer<GuiContainerImpl>.Node node : relaxer.getNodes()) {
			GuiContainerImpl n = node.lbl;
			int x = (int) (scale * node.x);
			int y = (int) (scale * node.y);
			if (y > maxY) maxY = y;
			n.setXY(x, y);
		}
		
		project.lineUpObjects(maxY + objectSize, leftOvers);
	}
}
