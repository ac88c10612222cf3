/*
 * Lays out connected children with SimpleRelaxer. Each connection with at least two endpoints adds
 * a spring of target length 100 between its first two endpoint containers. layout runs the
 * relaxation, normalize moves the smallest coordinates to objectSize, and positions scaled by 1.5
 * are written back. Children that are not endpoints, connection children included, are lined up
 * below the lowest placed node.
 */
package com.renvaza.ihivision.model.topology.classic.transformation;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteProjectUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Call a simple, straight forward graph layouting engine
 */
public class SimpleGraphTransformer implements GraphTransformer
{
  public void createLayout(GuiContainerImpl rootNode)
  {
    List<GuiContainerImpl> children = rootNode.getChildList();
    List<GuiContainerImpl> connectedNodes = new ArrayList<GuiContainerImpl>();

    Project project = rootNode.getProject();

    SimpleRelaxer<GuiContainerImpl> relaxer = new SimpleRelaxer<GuiContainerImpl>();

    for (GuiContainerImpl child : children)
    {
      if (child.isConnection())
      {
        // Retrieve connection information
        GuiContainerConnectionInfo gci = RemoteProjectUtils.getGuiConnectionInfo(project, rootNode, child);
        if (gci.endPoints.length >= 2)
        {
          GuiContainerImpl child1 = project.getGuiContainer(gci.endPoints[0].guiContainer);
          GuiContainerImpl child2 = project.getGuiContainer(gci.endPoints[1].guiContainer);

          // The relaxer finds nodes by equals and creates missing ones. A repeated connection
          // between the same pair adds a second spring.
          relaxer.addEdge(child1, child2, 100);
          // connectedNodes only records which containers became relaxer nodes, so they can be
          // removed from the leftovers.
          if (!connectedNodes.contains(child1))
          {
            connectedNodes.add(child1);
          }
          if (!connectedNodes.contains(child2))
          {
            connectedNodes.add(child2);
          }
        }
      }
    }

    List<GuiContainerImpl> leftOvers = new ArrayList<GuiContainerImpl>(children);
    for (GuiContainerImpl gc : connectedNodes)
    {
      leftOvers.remove(gc);
    }

    int objectSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);

    relaxer.layout();

    // Both offsets are objectSize, so the top-left node lands near (objectSize, objectSize) before
    // scaling.
    relaxer.normalize(objectSize,objectSize);
    // Set new positions
    int maxY = 0;
    double scale = 1.5;
    for (SimpleRelaxer<GuiContainerImpl>.Node node : relaxer.getNodes())
    {
      GuiContainerImpl n = node.lbl;
      // Scaling happens after normalize, so with objectSize 60 the leftmost node ends at 90, not
      // 60.
      int x = (int)(scale * node.x);
      int y = (int)(scale * node.y);
      if (y > maxY)
      {
        maxY = y;
      }
      n.setXY(x, y);
    }

    // maxY is measured on the scaled values, so the leftover row starts one object width below the
    // lowest scaled node.
    project.lineUpObjects(maxY + objectSize, leftOvers);
  }
}// class SimpleGraphTransformer
