/*
 * Lays out the children of a root container with a force-directed energy minimizer. Each
 * connection child links its first two endpoint containers in an undirected adjacency map. The
 * map's keys become indexed nodes with unit edge weights and unit repulsion, and the minimizer
 * starts them from random distinct grid points. The result is shifted to the top left, stretched,
 * and written back with setXY. Every child that is not a connection endpoint, connection children
 * included, goes to project.lineUpObjects below the lowest placed node. distribute must fill pos
 * before the minimizer is built, and normalize runs only after minimizeEnergy.
 */
package com.renvaza.ihivision.model.topology.classic.transformation;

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

/**
 * Call the CcVisu graph layouting engine
 */
public class GraphTransformerCcVisu implements GraphTransformer
{
  public void createLayout(GuiContainerImpl rootNode)
  {
    Map<GuiContainerImpl, List<GuiContainerImpl>> connections = new HashMap<GuiContainerImpl, List<GuiContainerImpl>>();
    List<GuiContainerImpl> children = rootNode.getChildList();

    Project project = rootNode.getProject();

    // Construct graph
    for (GuiContainerImpl child : children)
    {
      if (child.isConnection())
      {
        // Retrieve connection information
        GuiContainerConnectionInfo gci = RemoteProjectUtils.getGuiConnectionInfo(project, rootNode, child);
        // Connections with fewer than two endpoints are skipped, and endpoints past the second are
        // ignored.
        if (gci.endPoints.length >= 2)
        {
          GuiContainerImpl child1 = project.getGuiContainer(gci.endPoints[0].guiContainer);
          GuiContainerImpl child2 = project.getGuiContainer(gci.endPoints[1].guiContainer);

          // Create quick access map
          List<GuiContainerImpl> cons = connections.get(child1);
          // Each connection is recorded in both directions, so the adjacency is symmetric. Two
          // connections between the same pair list the neighbour twice.
          if (cons == null)
          {
            cons = new ArrayList<GuiContainerImpl>();
            connections.put(child1, cons);
          }
          cons.add(child2);
          cons = connections.get(child2);
          if (cons == null)
          {
            cons = new ArrayList<GuiContainerImpl>();
            connections.put(child2, cons);
          }
          cons.add(child1);
        }
      }
    }
    // The order of nodes is the HashMap key order, and index i in every array built below refers
    // to nodes.get(i).
    List<GuiContainerImpl> nodes = new ArrayList<GuiContainerImpl>(connections.keySet());
    // Starting from all children and removing the graph nodes leaves unconnected containers and
    // the connection children themselves.
    List<GuiContainerImpl> leftOvers = new ArrayList<GuiContainerImpl>(children);
    for (GuiContainerImpl gc : nodes)
    {
      leftOvers.remove(gc);
    }

    int[][] attrIndexes = new int[nodes.size()][0];
    int idx = 0;
    for (GuiContainerImpl node : nodes)
    {
      List<GuiContainerImpl> nc = connections.get(node);
      attrIndexes[idx] = new int[nc.size()];
      for (int i = 0; i < nc.size(); i++)
      {
        GuiContainerImpl n = nc.get(i);
        // A neighbour is always a key as well, because both directions were stored, so indexOf
        // never yields -1 here; the scan is linear per neighbour.
        int gci = nodes.indexOf(n);
        attrIndexes[idx][i] = gci;
      }
      idx++;
    }

    float[][] attrValues = new float[nodes.size()][0];
    for (int i = 0; i < attrIndexes.length; i++)
    {
      attrValues[i] = new float[attrIndexes[i].length];
      for (int j = 0; j < attrIndexes[i].length; j++)
      {
        // Every adjacency entry gets weight 1, so a pair listed twice pulls twice as hard.
        attrValues[i][j] = 1;
      }
    }

    // Every node gets the same repulsion of 1.
    float[] repu = new float[nodes.size()];
    for (int i = 0; i < repu.length; i++)
    {
      repu[i] = 1;
    }

    float[][] pos = new float[nodes.size()][3];
    distribute(pos);
    boolean[] fixedPos = new boolean[nodes.size()];
    for (int i = 0; i < fixedPos.length; i++)
    {
      fixedPos[i] = false;
    }

    Minimizer mini = new MinimizerBarnesHut(nodes.size(), attrIndexes, attrValues,
        repu, pos, fixedPos, 3, 0);

    mini.minimizeEnergy(100);

    // The maximum object width sets both the spacing stretch and the margins below.
    int objectSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAPOBJECTMAXWIDTH);

    // With objectSize 50, the leftmost x becomes 50 and a node 2 units to its right becomes 50 + 2
    // * 60 = 170.
    normalize(pos, objectSize * 1.2f, objectSize);

    // Set new positions
    int maxY = 0;
    for (int i = 0; i < pos.length; i++)
    {
      GuiContainerImpl n = nodes.get(i);
      int x = (int) pos[i][0];
      int y = (int) pos[i][1];
      if (y > maxY)
      {
        maxY = y;
      }
      n.setXY(x, y);
    }

    // maxY starts at 0, so with no graph nodes the leftover row starts at objectSize; otherwise it
    // sits one object width below the lowest node.
    project.lineUpObjects(maxY + objectSize, leftOvers);
  }

  /**
   * Distribute the objects randomly on distinct points of a square grid
   * @param pos The array thats to be filled with positions
   */
  private void distribute(float[][] pos)
  {
    // The grid side is 10 times the square root of the node count, which gives about 100 cells per
    // node. For 4 nodes the side is 20, giving 400 cells, so the retry loop finds a free cell
    // quickly.
    int limit = (int) (Math.sqrt(pos.length) * 10.0);
    Set<Point> usedCoords = new HashSet<Point>();
    for (int i = 0; i < pos.length; i++)
    {
      int x, y;
      Point p;
      // Redraws until the point is unused, so no two nodes start at the same position, which would
      // give the minimizer zero distances.
      do
      {
        x = (int) (Math.random()*limit);
        y = (int) (Math.random()*limit);
        p = new Point(x,y);
      } while (usedCoords.contains(p));

      usedCoords.add(p);
      pos[i][0] = x;
      pos[i][1] = y;
      pos[i][2] = 0;
    }
  }
  
  /**
   * Shift the graph to the top left corner and stretch it by the given factor
   * @param pos The array with to be normalized coordinates
   * @param factor The factor to strech the coordinates
   * @param objectSize Offset added to every coordinate in pixels
   */
  private void normalize(float[][] pos, float factor, int objectSize)
  {
    // w and h hold the minimum x and y, not a width or height. They start at Integer.MAX_VALUE so
    // the first point replaces them.
    float w = Integer.MAX_VALUE;
    float h = Integer.MAX_VALUE;

    for (int i = 0; i < pos.length; i++)
    {
      if (pos[i][0] < w)
      {
        w = pos[i][0];
      }
      if (pos[i][1] < h)
      {
        h = pos[i][1];
      }
    }

    for (int i = 0; i < pos.length; i++)
    {
      float x = pos[i][0];
      // Subtracting the minimum puts the leftmost node at 0 before scaling, and the offset then
      // keeps a margin of objectSize from the edge.
      x = ((x - w) * factor) + (objectSize);
      float y = pos[i][1];
      y = ((y - h) * factor) + (objectSize);
      pos[i][0] = x;
      pos[i][1] = y;
    }
  }
}
