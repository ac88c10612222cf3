/*
 * Lays out the children of a root container with the GEM layout. Each non-connection child gets a
 * Node that carries the child under the GC.Key property. Each connection child then has its stored
 * connection attributes removed, and adds an Edge between its first two endpoints' nodes, together
 * with those nodes. After positioning, compressGraph shifts coordinates toward the top-left, and
 * the results are written back with setXY. nodeByChild serves both as the child-to-node lookup
 * and, once traversed nodes are removed, as the set of children lined up below the diagram.
 */
package com.renvaza.ihivision.model.topology.classic.transformation;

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
 * Graph layout algorithm using the CommonLayout classes
 */
public class GraphTransformerGem implements GraphTransformer
{
  
  /* (non-Javadoc)
   * @see com.renvaza.ihivision.model.topology.classic.transformation.GraphTransformer#createLayout(com.renvaza.ihivision.model.GuiContainerImpl)
   */
  public void createLayout(GuiContainerImpl rootNode)
  {
    // Property key under which each Node keeps its container, so the container can be recovered
    // after layout.
    String GC_KEY = "GC.Key";

    Project project = rootNode.getProject();
    List children = rootNode.getChildList();

    Graph graph = new Graph();
    Map nodeByChild = new HashMap();

    // First pass, nodes only
    for (Iterator it = children.iterator(); it.hasNext(); )
    {
      GuiContainerImpl child = (GuiContainerImpl)it.next();
      if (!child.isConnection())
      {
        Node node = new Node();
        node.setProperty(GC_KEY, child);
        nodeByChild.put(child, node);
      }
    }
    
    // Second pass, connections only
    for (Iterator it = children.iterator(); it.hasNext(); )
    {
      GuiContainerImpl child = (GuiContainerImpl)it.next();
      if (child.isConnection())
      {
        // Retrieve connection information
        GuiContainerConnectionInfo gci = RemoteProjectUtils.getGuiConnectionInfo(project, rootNode, child);

        // get rid of old edge/connection points
        child.removePersistentConnectionAttributes(true);

        // The attributes were already removed above, so even connections with fewer than two
        // endpoints lose them.
        if (gci.endPoints.length >= 2)
        {
          GuiContainerImpl child1 = project.getGuiContainer(gci.endPoints[0].guiContainer);
          GuiContainerImpl child2 = project.getGuiContainer(gci.endPoints[1].guiContainer);

          // Construct graph
          Node n1 = (Node)nodeByChild.get(child1);
          Node n2 = (Node)nodeByChild.get(child2);

          Edge edge = new Edge(n1, n2);

          graph.add(edge);
          // Several edges can share a node; the contains checks add each node to the graph only
          // once.
          if (!graph.contains(n1))
          {
            graph.add(n1);
          }
          if (!graph.contains(n2))
          {
            graph.add(n2);
          }
        }
      }
    }

    Layout layout = new GEM();

    layout.position(graph);

    int objectSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);

    // The shift has to happen before coordinates are read back, because the loop below uses the
    // compressed values.
    compressGraph(layout, graph, objectSize);

    // Set new positions and dig guilty kids out of map which are neither traversed by nodetraversal nor leftover because they
    // happen to not be part of graph at this point
    int mx = 0;
    int my = 0;
    for (Iterator it = layout.getNodeTraversal().iterator(); it.hasNext(); )
    {
      Node n = (Node)it.next();
      Coordinates c = layout.getCoordinates(n, graph);
      int px = (int)c.getX();
      int py = (int)c.getY();

      GuiContainerImpl child = (GuiContainerImpl)n.getProperty(GC_KEY);
      child.setXY(px, py);

      // Remove from leftOvers
      nodeByChild.remove(child);

      if (py > my)
      {
        my = py;
      }
      if (px > mx)
      {
        mx = px;
      }
    }

    // Layout new items below diagram
    project.lineUpObjects(my + objectSize, nodeByChild.keySet());
  }

  /* Compress graph by shifting all nodes to left and top edge of map */
  private void compressGraph(Layout layout, Graph graph, int minObjectSize)
  {
    Rectangle r = getBounds(layout, graph, minObjectSize);
    // With minObjectSize 40 and the leftmost node at x 130, r.x is 110 and oX is -90, so that node
    // moves to 40 and its half-width box starts at 20.
    int oX = minObjectSize / 2 - r.x;
    int oY = minObjectSize / 2 - r.y;

    for (Iterator it = layout.getNodeTraversal().iterator(); it.hasNext(); )
    {
      Node n = (Node)it.next();
      Coordinates c = layout.getCoordinates(n, graph);
      c.setX(c.getX() + oX);
      c.setY(c.getY() + oY);
      // Stores the shifted coordinates back into the layout so later getCoordinates calls see
      // them.
      layout.setCoordinates(n, graph, c);
    }
  }

  /**
   * Returns the bounding box of the node centres widened by half an object size on every side.
   * Coordinates are truncated to int first.
   */
  private Rectangle getBounds(Layout layout, Graph graph, int minObjectSize)
  {
    /* Determine boundaries */
    int minX = Integer.MAX_VALUE;
    int minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    int maxY = Integer.MIN_VALUE;
    for (Iterator it = layout.getNodeTraversal().iterator(); it.hasNext(); )
    {
      Node n1 = (Node)it.next();
      Coordinates c = layout.getCoordinates(n1, graph);
      int x = (int)c.getX();
      int y = (int)c.getY();

      if (x < minX)
      {
        minX = x;
      }
      if (x > maxX)
      {
        maxX = x;
      }
      if (y < minY)
      {
        minY = y;
      }
      if (y > maxY)
      {
        maxY = y;
      }
    }

    int ms = minObjectSize / 2;
    // The width and height add a full object size, half on each side. For example, centres
    // spanning 100 to 300 give width 240 with size 40.
    return new Rectangle(minX - ms, minY - ms, maxX - minX + minObjectSize, maxY - minY + minObjectSize);
  }
}// class GraphTransformerGem
