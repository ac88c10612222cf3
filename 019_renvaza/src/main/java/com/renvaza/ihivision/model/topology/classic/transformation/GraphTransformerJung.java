/*
 * Lays out connected children with JUNG's SpringLayout. Each connection child with at least two
 * endpoints becomes an edge, keyed by the connection itself, between its first two endpoint
 * containers in an undirected sparse graph. connectedNodes ensures each container is added as a
 * vertex once. The layout is initialized, reset, sized to 2000 by 2000, and stepped a fixed 2000
 * times, printing each step number to standard output. Each vertex position is then doubled and
 * written with setXY, while children that are not endpoints keep their positions.
 */
package com.renvaza.ihivision.model.topology.classic.transformation;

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

/**
 * Call the Jung graph layouting engine
 */
public class GraphTransformerJung implements GraphTransformer
{
  /**
   * @see com.renvaza.ihivision.model.topology.classic.transformation.GraphTransformer#createLayout(com.renvaza.ihivision.model.GuiContainerImpl)
   */
  public void createLayout(GuiContainerImpl rootNode)
  {
    UndirectedSparseGraph graph = new UndirectedSparseGraph();
    List<GuiContainerImpl> children = rootNode.getChildList();
    List<GuiContainerImpl> connectedNodes = new ArrayList<GuiContainerImpl>();

    Project project = rootNode.getProject();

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

          // connectedNodes mirrors the graph's vertices, so the position loop later visits exactly
          // the vertices that were added.
          if (!connectedNodes.contains(child1))
          {
            ((Graph) graph).addVertex(child1);
            connectedNodes.add(child1);
          }
          if (!connectedNodes.contains(child2))
          {
            connectedNodes.add(child2);
            ((Graph) graph).addVertex(child2);
          }

          ((Graph) graph).addEdge(child, child1, child2);
        }
      }
    }

    UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);

    // The raw graph is passed because the local variable has no type arguments.
    final SpringLayout<GuiContainerImpl,GuiContainerImpl> layout = new SpringLayout((Graph) graph);
    layout.initialize();
    layout.reset();
    layout.setSize(new Dimension(2000, 2000));
    // The number of steps is fixed, so run time grows with graph size and no convergence test is
    // made.
    for (int i = 0; i < 2000; i++)
    {
      System.out.println("Step " + i);
      layout.step();
    }
    
    // A vertex the layout places at (300, 450) is set to (600, 900).
    double scale = 2;
    for (GuiContainerImpl node : connectedNodes)
    {
      Point2D pos = layout.transform(node);
      node.setXY((int)(scale * pos.getX()), (int)(scale * pos.getY()));
    }
  }
}// class GraphTransformerJung
