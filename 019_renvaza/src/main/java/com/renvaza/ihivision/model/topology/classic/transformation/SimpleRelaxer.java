package com.renvaza.ihivision.model.topology.classic.transformation;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Simple spring based graph layout
 */
public class SimpleRelaxer<NodeType>
{
  // Layout limits; a bigger movement makes things move more
  private static final int MAX_ITERATIONS = 1000;
  private static final int MAX_MOVEMENT = 10;
  /**
   * layout stops only when both limits are exceeded: at least 1001 relax steps and more than 2
   * seconds.
   */
  private static final long MAX_DURATION = 2000L;

  /**
   * This is here so that anyone who uses this funky algorithm can have a default
   * point to start from.
   */
  public static final Point CENTER_POINT = new Point(MAX_ITERATIONS * 2, MAX_ITERATIONS * 2);

  private List<Node> nodes;
  private List<Edge> edges;

  private List<ChangeListener> changeListeners;
  /** helps to monitor complex graphs with no progress */
  private int loopCount;

  public SimpleRelaxer()
  {
    nodes = new ArrayList<Node>();
    edges = new ArrayList<Edge>();
    changeListeners = new ArrayList<ChangeListener>();
  }

  public void addChangeListener(ChangeListener l)
  {
    if (!changeListeners.contains(l))
    {
      changeListeners.add(l);
    }
  }

  public void removeChangeListener(ChangeListener l)
  {
    changeListeners.remove(l);
  }

  /**
   * Largest x and y, truncated, not the extent from the minimum. An empty graph gives 0x0.
   */
  public Dimension getSize()
  {
    Dimension d = new Dimension(0, 0);
    for (Node n : nodes)
    {
      if (n.x > d.width)
      {
        d.width = (int)n.x;
      }
      if (n.y > d.height)
      {
        d.height = (int)n.y;
      }
    }
    return d;
  }

  public void scramble()
  {
    Dimension d = getSize();
    for (Node n : nodes)
    {
      if (!n.fixed)
      {
        // Free nodes are spread over [10, 10+size) in each direction. Fixed nodes keep their
        // place.
        n.x = 10 + d.width * Math.random();
        n.y = 10 + d.height * Math.random();
      }
    }
  }

  /** Move each node by a random factor */
  public void shake()
  {
    for (Node n : nodes)
    {
      if (!n.fixed)
      {
        // Each free coordinate moves by a uniform amount in [-40, 40).
        n.x += 80 * Math.random() - 40;
        n.y += 80 * Math.random() - 40;
      }
    }
  }

  public void unpinAll()
  {
    for (Node node : nodes)
    {
      node.fixed = false;
    }
  }

  public List<Node> getNodes()
  {
    // Read-only view, but it reflects later additions.
    return Collections.unmodifiableList(nodes);
  }

  public List<Edge> getEdges()
  {
    return Collections.unmodifiableList(edges);
  }

  public Node getNodeAt(int idx)
  {
    return nodes.get(idx);
  }

  /**
   * Linear search by equals. An unknown label is added, so addEdge creates nodes as needed.
   */
  private int findNode(NodeType lbl)
  {
    int idx = 0;
    for (Node node : nodes)
    {
      if (node.lbl.equals(lbl))
      {
        return idx;
      }
      idx++;
    }

    // If we get here we didnt find it, so lets add it in.
    return addNode(lbl);
  }

  public int addNode(NodeType lbl)
  {
    Node n = new Node();
    // New nodes start at a random point in [10, 390) on each axis.
    n.x = 10 + 380 * Math.random();
    n.y = 10 + 380 * Math.random();
    n.lbl = lbl;
    nodes.add(n);
    // Edges store these indices, so nodes must never be removed or reordered.
    return nodes.size() - 1;
  }

  /*    addEdge(from, to, len)

     Adds an edge between the nodes labelled from and to, creating the nodes
     if they do not exist yet. len is the target length of the edge and should
     be set to desired spacing between points.
     */
  public void addEdge(NodeType from, NodeType to, int len)
  {
    Edge e = new Edge();
    e.from = findNode(from);
    e.to = findNode(to);
    e.len = len;
    edges.add(e);
  }

  private void fireChanged(ChangeEvent e)
  {
    for (ChangeListener cl : changeListeners)
    {
      cl.stateChanged(e);
    }
  }

  /*    layout()

     Runs relax() repeatedly; stops once more than MAX_ITERATIONS loops have
     been done and more than MAX_DURATION milliseconds have passed. */
  public synchronized void layout()
  {
    loopCount=0;
    long startTime = System.currentTimeMillis();
    while(true)
    {
      // Elapsed time is only checked after MAX_ITERATIONS loops.
      if(loopCount > MAX_ITERATIONS)
      {
        long timeRunning = System.currentTimeMillis() - startTime;
        if(timeRunning > MAX_DURATION)
        {
          break;
        }
      }

      relax();
      loopCount++;
    }
  }

  /** Let's track the number of times that we've run through the loop.  This may be
   * useful in debugging.
   */
  public int getLoopCount()
  {
    return this.loopCount;
  }

  /**
   * Runs the layout in a background thread, notifying the change listeners
   * after each step.
   * @return a Thread object.  This object can be sent interrupt() to stop.
   */
  public Thread interactiveLayout()
  {
    // Runs until interrupted, and the interrupt is only noticed during sleep. Listeners are called
    // on this background thread.
    Thread relaxer = new Thread()
    {
      public void run()
      {
        loopCount=0;
        while (true)
        {
          relax();
          fireChanged(new ChangeEvent(this));
          try
          {
            sleep(10);
          }
          catch(InterruptedException ie)
          {
            break;
          }
          loopCount++;
        }
      } //run
    };

    relaxer.start();
    return relaxer;
  }

  /**
   * Transform all coordinates so that they move to the top left corner
   * @param baseX X offset
   * @param baseY Y offset
   */
  public void normalize(int baseX, int baseY)
  {
    // -1 marks an unset minimum. relax keeps coordinates non-negative.
    int minX = -1;
    int minY = -1;
    for (Node node : nodes)
    {
      if (minX < 0 || node.x <minX)
      {
        minX = (int)node.x;
      }
      if (minY < 0 || node.y <minY)
      {
        minY = (int)node.y;
      }
    }

    for (Node node : nodes)
    {
      // The minimum is truncated, so a minimum of 12.7 with base 50 moves that node to 50.7.
      node.x = node.x - minX + baseX;
      node.y = node.y - minY + baseY;
    }
  }

  /**
   * One relaxation step. For each edge a force is calculated from the
   * difference between its target length and its current length, and
   * the resulting displacement is divided between its two vertices.
   * Then every pair of nodes repels each other. Each node is finally
   * moved by at most MAX_MOVEMENT in each direction and kept inside
   * the positive quadrant.
   */
  synchronized void relax()
  {
    double vx, vy;                  // x,y components edge vector
    double len, f, dx, dy, dlen;

    /* edge interactions */
    for (Edge e : edges)
    {
      vx = nodes.get(e.to).x - nodes.get(e.from).x;
      vy = nodes.get(e.to).y - nodes.get(e.from).y;
      len = Math.sqrt(vx * vx + vy * vy);
      // if len==0, simulate a fudge particle
      if (len == 0)
      {
        // vx and vy are 0 here, so the huge f still yields no displacement. The guard only avoids
        // dividing by zero.
        len = .0001;
      }
      // Positive when the edge is too short, pushing the ends apart. Example: target 100, length
      // 50, f 1/3, so each end moves about 16.7 and the length becomes about 83.3 before clamping.
      f = (e.len - len) / (len * 3);  // empirically determined
      dx = f * vx;
      dy = f * vy;
      nodes.get(e.to).dx += dx;
      nodes.get(e.to).dy += dy;
      nodes.get(e.from).dx += -dx;
      nodes.get(e.from).dy += -dy;
    }

    /* node-to-node repulsion */
    for (Node n1 : nodes)
    {
      dx = 0;
      dy = 0;
      for (Node n2 : nodes)
      {
        if (n1 == n2)
        {
          continue;
        }
        vx = n1.x - n2.x;
        vy = n1.y - n2.y;
        // Squared distance, so each term has magnitude 1/distance.
        len = vx * vx + vy * vy;
        if (len == 0)
        {
          // Coincident nodes get a random push so they can separate.
          dx += Math.random();
          dy += Math.random();
        }
        else
        {
          dx += vx / len;
          dy += vy / len;
        }
      }
      dlen = dx * dx + dy * dy;
      if (dlen > 0)
      {
        // Scales the summed repulsion to magnitude 2, however near or far the other nodes are.
        dlen = Math.sqrt(dlen) / 2;
        n1.dx += dx / dlen;
        n1.dy += dy / dlen;
      }
    }
    for (Node n : nodes)
    {
      if (!n.fixed)
      {
        // Clamped to ±10 per step. Fixed nodes still accumulate displacement and are still clamped
        // to the positive quadrant.
        n.x += Math.max (-MAX_MOVEMENT, Math.min (MAX_MOVEMENT, n.dx ) );
        n.y += Math.max (-MAX_MOVEMENT, Math.min (MAX_MOVEMENT, n.dy) );
      }
      if (n.x < 0)
      {
        n.x = 0;
      }
      if (n.y < 0) 
      {
        n.y = 0;
      }
      // Halved rather than reset, so half of this step's push carries into the next step.
      n.dx /= 2;
      n.dy /= 2;
    }
  }

  public class Node
  {
    double x, y;                   // position of node
    /**
     * Displacement accumulated for the next move.
     */
    double dx, dy;
    boolean fixed;
    NodeType lbl;                // Functions as label/tag for edges
  }

  public class Edge
  {
    /**
     * Indices into nodes, set by findNode.
     */
    int from, to;
    double len;
  }
}// class SimpleRelaxer
