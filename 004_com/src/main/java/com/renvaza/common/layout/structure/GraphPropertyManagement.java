package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.PropertyInfo;
import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.InconsistentProperties;
import com.renvaza.common.layout.util.Queue;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Manage graph properties and their consistency. Current functions are to 
 * determine some graph properties (e.g. whether a graph is a tree)
 */

public class GraphPropertyManagement implements DebugConstants
{
      /**
       * Written to standard output; the graph appears through its toString.
       */
      private static Debug s_debug = new Debug("GraphPropertyManagement");

      // Orders cycles by size; cycles of the same size containing the same
      // nodes compare as equal, so findCycle keeps each cycle only once.
      private class CycleComparator implements Comparator 
      {
          /* 
           * (non-Javadoc)
           * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
           */
          public int compare(Object arg0, Object arg1) 
          {
              boolean b = true;
              
              OrderedSet s0= (OrderedSet)arg0;
              OrderedSet s1= (OrderedSet)arg1;
              
              if (s0.size() < s1.size())
            	  return -1;
              else if (s0.size() > s1.size())
            	  return 1;
              else
            	 for (Iterator it = s0.iterator(); it.hasNext() && b;)
            	 {
            		 // This loop stops at the first node of s0 that s1 lacks. Any such node makes
            		 // two cycles of equal size compare as different.
            		 b = s1.contains((Node) it.next());
            	 }
              if (b)
            	  return 0;
              else
            	  return 1;
          }

          public boolean equals() 
          {
              return false;
          }
      }
      
      /**
       * Print a warning that a graph property is set to a wrong value.
       * @param g The graph.
       * @param property The property name.
       * @param actual The value the property is currently set to.
       */
      public static void warnIncorrectProperty(Graph g, String property, boolean actual) 
      {
          System.out.println("Graph property \"" + property + "\" set incorrectly to \"" + 
            actual + "\" in graph \"" + g + "\"");
      }
      
      /**
       * Determine the common "isDirected" value of the edges of a graph.
       * @param g
       * @return - the "isDirected" value shared by the labeled edges
       * 		   - false if no edge is labeled
       *		   - null if the edge labels disagree
       */
      public static Boolean isDirected(Graph g) 
      {
          // This value is returned unchanged when no edge carries the "isDirected" label.
          Boolean edgeProperty = Boolean.FALSE;
          Boolean propertyTmp = null;
          
          // Initialization of property -- by pointing to first edge
          boolean isIntializing = true;
          for (Iterator i = g.getEdgeTraversal().iterator();i.hasNext();)
          {
              Edge e = (Edge) i.next();
              if (e.hasProperty("isDirected"))
              {
                  edgeProperty = (Boolean) e.getProperty("isDirected");
                  // must be the same as earlier edges that were processed
                  if (isIntializing || edgeProperty.equals(propertyTmp))
                  {
                      propertyTmp = edgeProperty;
                      isIntializing = false;
                  }
                  else
                  {
                      return null;
                  }
              }
              else
              {
                  propertyTmp = null;
              }
          }
          // Every labeled edge agreed by this point, so the last value read stands for all of
          // them.
          return edgeProperty;
      }
      
      /**
       * Check if a free tree.  
       * @param g The graph to check.
       * @param oldProperty The old property that was set to newValue.
       * @param newValue The new value of the modified property.
       * @return "true" if the graph is a free tree
       * @throws InconsistentProperties if the property checking cannot be done properly.
       */
      public static boolean isFreeTree(Graph g, String oldProperty, boolean newValue) throws InconsistentProperties
      {
          boolean isFreeTree = false;
          
          // Check for free-forest
          try
          {
              isFreeTree = isFreeForest(g, oldProperty, newValue);
          }
          catch (InconsistentProperties ip)
          {
              // The exception is passed on unchanged, because only the transition of "isDirected"
              // to false can be evaluated.
              throw ip;
          }
          
          // If free-forest, then need |E| = |N| - 1
          if (isFreeTree == true)
          {
              // A free forest with exactly n-1 edges is a free tree, for example 5 nodes and 4
              // edges.
              return (g.getNumberOfEdges() == (g.getNumberOfNodes() - 1));
          }
          else
          {
              return false;
          }
      }
      
      /**
       * Check if a graph is a free tree.  The graph has not changed but we must determine
       * if this is the tree.
       * <p>（1）是自由森林</p>
       * <p>（2）边数等于n-1</p>
       * @param g The graph to check.
       * @return "true" if the graph is a free tree
       * @throws InconsistentProperties if the property checking cannot be done properly.
       */
      public static boolean isFreeTree(Graph g) throws InconsistentProperties
      {
          if (!isFreeForest(g)) { 
          	return false; 
          }
          else
          {
              // An empty graph never qualifies, since 0 edges cannot equal -1.
              return g.getNumberOfEdges() == g.getNumberOfNodes() - 1;
      }
      }
      
      /**
       * Check if a graph is a tree.
       * <p>（1）是森林</p>
       * <p>（2）图中的边数和它的结点数之间有n-1的关系</p>
       * @param g The graph to check.
       * @return "true" if the graph is a tree
       * @throws InconsistentProperties if the property checking cannot be done properly.
       */
      public static boolean isTree(Graph g) throws InconsistentProperties
      {
      	s_debug.log(3, "isTree(" + g + ")");
          if (isForest(g) == false)
          {
              return false;
          }
          else
          {
              // Every node has at most one incoming edge, so n-1 edges leave exactly one node
              // without an incoming edge, which is the single root. For 4 nodes, 3 edges give one
              // root, while 2 edges would give two separate trees.
              return g.getNumberOfEdges() == g.getNumberOfNodes() - 1;
          }
      }
      
      /**
       * Check if an undirected graph is a free forest after "isDirected" was set to false.
       * <p>（1）不是有向图</p>
       * <p>（2）边数小于等于n-1</p>
       * @param g The graph to check.
       * @param oldProperty The old property that was set to newValue.
       * @param newValue The newly set value.
       * @return "true" if the graph is a forest
       * @throws InconsistentProperties for any other property transition.
       */
      public static boolean isFreeForest(Graph g, String oldProperty, boolean newValue) throws InconsistentProperties
      {
          if ((oldProperty == "isDirected") && (newValue == false))
          {
              // Only the edge count is tested here. With 4 nodes, up to 3 edges pass.
              return g.getNumberOfEdges() <= g.getNumberOfNodes() - 1;
          }
          else
          {
              // should never be called with any other transition.
              throw new InconsistentProperties();
          }
      }
      
      /**
       * Check if a graph is a free forest.
       * <p>（1）不是有向图</p>
       * <p>（2）边数小于等于n-1</p>
       * @param g The graph to check.
       * @return "true" if the graph is a forest
       */
      public static boolean isFreeForest(Graph g)
      {
          // Does the graph have properties needed for the check?
          if (!g.hasProperty("isDirected"))
          {
              // The direction is read from the stored property, not computed. A graph whose
              // direction is unknown is never reported as a free forest, and neither is an empty
              // graph, since 0 edges cannot be at most -1.
              return false;
          }
          
          if (g.getPropertyAsBoolean("isDirected") == true)
          {
              return false;
          }
          else
          {
              return g.getNumberOfEdges() <= g.getNumberOfNodes() - 1;
          }
      }
      
      /**
       * Check if a directed graph is a forest.  
       * 
       * <p>（1）是有向图</p>
       * <p>（2）无环</p>
       * <p>（3）每个结点的入度小于等于1</p>
       * @param g The graph to check
       */
      public static boolean isForest(Graph g) 
      {
      	// Direction and acyclicity both come from stored properties, not from the structure, so
      	// "isDirected" and "isAcyclic" must be set before this is called.
      	s_debug.log(3, "isForest(" + g + ")");
          // Does the graph have properties needed for the check?
          if (!g.hasProperty("isDirected") || !g.getPropertyAsBoolean("isDirected"))
          {
              return false;
          }
          else if (!(g.hasProperty("isAcyclic") && 
                      g.getPropertyAsBoolean("isAcyclic") == true))
          {
              return false;
          }
          else // check if each node has <= 1 incoming degree
          {
              boolean b = true;
              // The loop stops at the first node with more than one incoming edge. An empty graph
              // that passes the property checks counts as a forest.
              for (Iterator i = g.getNodeTraversal().iterator();
                  b && i.hasNext();)
              {
                  Node n = (Node) i.next();
                  b = n.getIncomingDegree(g) <= 1;
              }
              return b;
          }
      }
      
      /**
       * <p>
       * Check to see if the given graph contains a cycle starting at "start".
       * <p>
       * This will work if the graph has _only_ directed edges, since
       * the getSuccessors method does not follow undirected edges.
       * @param g The graph to analyze.
       * @param start The starting node for the cycle detection.
       * @return "true" if there is a cycle, "false" otherwise
       */
      public static boolean containsCycle(Graph g, Node start) 
      {
          int nodeCount = g.getNumberOfNodes();
          HashSet found = new HashSet();
          Queue discovered = new Queue();
          // len counts the nodes found so far, start included. The search ends once it equals the
          // node count.
          int len = 0;
          
          discovered.enqueue(start);
          found.add(start);
          len++;
          // Breadth-first search until every node was found, looking for start
          while (len < nodeCount)
          {
              // The queue ran out before every node was found. The remaining nodes are unreachable
              // from start, and no expanded node led back to it.
              if (discovered.isEmpty() == true)
              {
                  return false;
              }
              
              Node n = (Node) discovered.dequeue();
              synchronized(n)
              {
                  // loop over target nodes (iterator calls not synchronized)
                  for (Iterator i = n.getSuccessors(g); i.hasNext();)
                  {
                      Node m = (Node) i.next();
                      // Start is in found from the outset, so it is only reported by this check
                      // and is never queued again. A self-loop on start is caught on the first
                      // expansion.
                      if (m == start) 
                      {
                          return true;
                      }
                      
                      if (!found.contains(m))
                      {
                          discovered.enqueue(m);
                          found.add(m);
                          len++;
                      }
                  }
              }
          }
          
          // If start is a successor of a remaining node, then there is a cycle.
          while (discovered.isEmpty() == false)
          {
          	// The search loop stops once every node has been found, but queued nodes may not have
          	// been expanded yet. Checking their successors here catches an edge from them back to
          	// start. With a single node, the search loop never runs and only this check finds a
          	// self-loop.
          	Node n = (Node) discovered.dequeue();
          	synchronized(n)
          	{
          	OrderedSet a = n.getSuccessorSet(g);
          	// A null successor set counts as no successors.
          	if (a != null && a.contains(start))
          		return true;
          	}
          }
          
          return false;
      }
      
      /**
       * Check to see if the given directed graph contains a cycle starting at "start".
       * @param g The graph to analyze.
       * @param start The starting node for the cycle detection.
       * @return An ordered cycle or "null" if there is no cycle.
       */
      public static OrderedSet findCycle(Graph g, Node start) 
      {
          int nodeCount = g.getNumberOfNodes();
          HashSet found = new HashSet();
          Queue discovered = new Queue();
          int len = 0;
          
          // Spanning tree of the search, used to recover the cycle path.
          Graph discoveryTree = new Graph();
          // Each newly found node is added together with the edge it was first reached by. Every
          // node except start therefore has exactly one incoming edge in this tree.
          discoveryTree.getProperties().setProperty("isDirected", Boolean.TRUE, false);
          discovered.enqueue(start);
          found.add(start);
          discoveryTree.add(start);
          len++;
          // Breadth-first search until every node was found, looking for start
          while (len < nodeCount)
          {
              if (discovered.isEmpty() == true)
              {
                  return null;
              }
              
              Node n = (Node) discovered.dequeue();
              // Outgoing edges are walked here rather than successors, because the edge itself is
              // stored in the discovery tree.
              for (Iterator i = n.getOutgoingEdges(g); i.hasNext();)
              {
                  Edge e = (Edge) i.next();
                  Node m = e.getTarget();
                  if (m == start)
                  {
                  	System.out.println("Calling outputTreePath within while loop");
                      // n was reached from start and has an edge back to it. The tree path from
                      // start to n plus that edge forms the cycle.
                      return outputTreePath(start, n, discoveryTree);
                  }
                  
                  if (!found.contains(m))
                  {
                      discovered.enqueue(m);
                      found.add(m);
                      discoveryTree.add(m); discoveryTree.add(e);
                      len++;
                  }
              }
          }
          
          // If start is a successor of a remaining node, then there is a cycle.
          while (discovered.isEmpty() == false)
          {
          	// These are nodes found but not yet expanded. Their tree paths are already recorded,
          	// so the cycle can be rebuilt the same way.
          	Node n = (Node) discovered.dequeue();
          	OrderedSet a = n.getSuccessorSet(g);
          	if (a != null && a.contains(start)) {
          		System.out.println("Calling outputTreePath after while loop");
             	return outputTreePath(start, n, discoveryTree);
          	}
          }
          
          return null;
      }
      
      /**
       * <p>
       * Check to see if the given directed graph contains a cycle.
       * @param g The graph to analyze.
       * @return "true" if there is a cycle, "false" otherwise
        */
      public static boolean containsCycle(Graph g)
      {
          // i stays 1 until a node on a cycle is found, and then becomes 0, which ends the loop.
          // An empty graph gives false.
          int i = 1;
          
          for (Iterator it = g.getNodeTraversal().iterator();
              i != 0 && it.hasNext();)
          {
              Node n = (Node) it.next();
              i = containsCycle(g, n) ? 0 : 1; 
              if (i == 0) {
              	s_debug.log(2, "containsCycle(Graph)", "Found cycle starting at '" + 
                      n.getName() + "' in graph '" + g + "' ");
              }
              	
          }
          
          return i == 0;
      }
      
      /**
       * Returns a set of all cycles found starting at any node.
       * @return A set of ordered sets, one for each cycle.
       */
      public Set findCycle(Graph g)
      {
          // The comparator keeps the same cycle from being added twice.
          TreeSet cycles = new TreeSet(new CycleComparator());
          // This method is not static because CycleComparator is an inner class and needs an
          // enclosing instance.
          boolean b = true;
          
          for (Iterator it = g.getNodeTraversal().iterator();b && it.hasNext();)
          {
              Node n = (Node) it.next();
              OrderedSet t = findCycle(g, n);
              if (t != null)
                  cycles.add(t);
          }
          
          return cycles;
      }
      
      /**
       * <p>
       * Check to see if the given directed graph contains a path between start
       * and end.
       * This will work if the graph has _only_ directed edges, since
       * the getSuccessors method does not follow undirected edges.
       * @param g The graph to analyze.
       * @return "true" if there is a directed path from start to end, 
       * "false" otherwise.
       */
      public static boolean containsPath(Graph g, Node start, Node target) 
      {
          int nodeCount = g.getNumberOfNodes();
          HashSet found = new HashSet();
          Queue discovered = new Queue();
          int len = 0;
          
          discovered.enqueue(start);
          found.add(start);
          len++;
          // Breadth-first search until every node was found, looking for target
          while (len < nodeCount)
          {
              if (discovered.isEmpty() == true)
              {
                  return false;
              }
              
              Node n = (Node) discovered.dequeue();
              for (Iterator i = n.getSuccessors(g); i.hasNext();)
              {
                  Node m = (Node) i.next();
                  // start never matches by itself. For start == target, the result is true only
                  // when start lies on a cycle.
                  if (m == target) 
                  {
                      return true;
                  }
                  
                  if (!found.contains(m))
                  {
                      discovered.enqueue(m);
                      found.add(m);
                      len++;
                  }
              }
          }
          
          // If target is a successor of a remaining node, then there is a path.
          while (discovered.isEmpty() == false)
          {
          	Node n = (Node) discovered.dequeue();
          	OrderedSet a = n.getSuccessorSet(g);
          	if (a != null && a.contains(target))
          		return true;
          }
          
          return false;
      }
      // Walk the discovery tree back from end to start and collect the nodes on the way.
      private static OrderedSet outputTreePath(Node start, Node end, Graph discovery)
      {
      	System.out.println("Calling outputTreePath with nodes " + start + ", " + end);
      	
          // The nodes come out in reverse path order. For edges A->B, B->C, C->A with start A, the
          // result is C, B, A, and the closing edge runs from the first entry back to start.
          OrderedSet p = new OrderedSet();
          while (end != start) 
          {
          	p.add(end);
          	// Every node except start entered the discovery tree through exactly one edge, so the
          	// first incoming edge leads to its parent. Start has no parent, which is where the
          	// walk ends.
          	end = ((Edge)end.getIncomingEdgeSet(discovery).get(0)).getSource();
          }

          p.add(start);
      	System.out.println("Found a cycle : " + p);

          return p;
      }
      /**
       * These fields hold the checkers from the most recent maintainGraphPropertyConsistency call
       * and are shared by all graphs. ignoreGraphPropertyConsistency removes whichever instances
       * they hold at that time.
       */
      public static AcyclicChecker acyclicChecker;
      public static DirectedChecker directedChecker;
      public static FreeForestChecker freeForestChecker;
      public static FreeTreeChecker freeTreeChecker;
      public static ForestChecker forestChecker;
      public static TreeChecker treeChecker;
      /**
       * This map is keyed by graph. A graph without an entry counts as unchecked.
       */
      static public HashMap dynamicPropertyChecking = new HashMap();
      /**
       * Get whether the dynamic property (at least within this package) is set or not.
       * @param g
       */
      public static boolean dynamicChecking(Graph g)
      {
          Boolean j = (Boolean) dynamicPropertyChecking.get(g);
          if (j != null)
              return j.booleanValue();
          else
              return false;
      }
      /**
       * Remove properties related to structure -- does not mean that the properties are "undefined"
       * but rather that they can change based on external actions -- maybe this is not distinction
       * that we want to make.
       * @param g
       */
      public static void unsetGraphProperties(Graph g) {
      	// Removing all six keys makes the next setAllUnsetProperties recompute each of them, since
      	// it only computes keys that are absent.
      	g.removeProperty("isDirected");
      	g.removeProperty("isAcyclic");
      	g.removeProperty("isForest");
      	g.removeProperty("isFreeForest");
      	g.removeProperty("isTree");
      	g.removeProperty("isFreeTree");
      	
   }
      /**
       * Set up the framework so that we maintain the property consistence at all 
       * changes of the underlying graph properties.
       * @param g The graph that we wish to monitor
       */
      public static void maintainGraphPropertyConsistency(Graph g)
      {
      	s_debug.log(3, "maintainGraphPropertyConsistency()");
      	s_debug.log(2, "maintainGraphPropertyConsistency()", "Setting dynamicPropertyChecking for " + g + " to " + Boolean.TRUE);
          dynamicPropertyChecking.put(g, Boolean.TRUE);
          
          acyclicChecker = new AcyclicChecker();
          directedChecker = new DirectedChecker();
          freeForestChecker = new FreeForestChecker();
          freeTreeChecker = new FreeTreeChecker();
          forestChecker = new ForestChecker();
          treeChecker = new TreeChecker();
          PropertyInfo props = g.getProperties();
          
          props.addPropertyChangeListener(acyclicChecker, "NumberOfEdges");
          props.addPropertyChangeListener(directedChecker, "NumberOfEdges");
          props.addPropertyChangeListener(freeForestChecker, "NumberOfEdges");
          props.addPropertyChangeListener(forestChecker, "NumberOfEdges");
          props.addPropertyChangeListener(forestChecker, "NumberOfNodes");
          props.addPropertyChangeListener(treeChecker, "NumberOfEdges");
          props.addPropertyChangeListener(treeChecker, "NumberOfNodes");
          props.addPropertyChangeListener(freeForestChecker, "isDirected");
          props.addPropertyChangeListener(freeForestChecker, "NumberOfNodes");
          props.addPropertyChangeListener(freeTreeChecker, "isFreeForest");
          props.addPropertyChangeListener(freeTreeChecker, "NumberOfNodes");
          props.addPropertyChangeListener(acyclicChecker, "isDirected");
      }
      /**
       * Turn off property consistency -> remove listeners
       * @param g The graph to remove listeners for.
       */
      public static void ignoreGraphPropertyConsistency(Graph g) {

          s_debug.log(2, "ignoreGraphPropertyConsistency()", "Setting dynamicPropertyChecking for " + g + " to " + Boolean.FALSE);
          dynamicPropertyChecking.put(g, Boolean.FALSE);
          PropertyInfo props = g.getProperties();
          props.removePropertyChangeListener(acyclicChecker, "NumberOfEdges");
          props.removePropertyChangeListener(directedChecker, "NumberOfEdges");
          props.removePropertyChangeListener(acyclicChecker, "isDirected");
          props.removePropertyChangeListener(freeForestChecker, "isDirected");
          props.removePropertyChangeListener(freeForestChecker, "NumberOfEdges");
          props.removePropertyChangeListener(freeTreeChecker, "isFreeForest");
          props.removePropertyChangeListener(forestChecker, "isAcyclic");
          props.removePropertyChangeListener(treeChecker, "isForest");
          
      }
      /**
       * Compute and set every structural property that is not yet set, as given by the
       * current graph structure, and declare all of them read-only.  If the edges disagree
       * on "isDirected", that property stays unset.
       * @param g The graph to check properties for.
       */
      public static void setAllUnsetProperties(Graph g) throws InconsistentProperties
      {
      	// Order matters here. isForest and isFreeForest read the stored "isDirected" and
      	// "isAcyclic", and isTree and isFreeTree build on them, so those two keys are set first. A
      	// value that is already present is kept as is, even if the structure disagrees with it.
      	s_debug.log(2, "setAllUnsetProperties()", "dynamicPropertyChecking value for " + g + " is " + dynamicPropertyChecking.get(g));
                  // isDirected
              if (!g.hasProperty("isDirected"))
              {
                  Boolean b = isDirected(g);
                  if (b != null)
                  {
                  	g.setProperty("isDirected", b, false);
                  }
                  else
                  {
                  	g.removeProperty("isDirected");
                  }
              }
              // The key is declared read-only even when the edges disagreed and it stayed unset.
              g.declareROKey("isDirected");
              
              // isAcyclic
              if (!g.hasProperty("isAcyclic"))
              {
                  boolean b = !containsCycle(g);
                  g.setProperty("isAcyclic", new Boolean(b), false);
              }
              g.declareROKey("isAcyclic");
              
              // isForest
              if (!g.hasProperty("isForest"))
              {
                  boolean b = isForest(g);
                  g.setProperty("isForest", new Boolean(b), false);
              }
              g.declareROKey("isForest");
              
              // isTree
              if (!g.hasProperty("isTree"))
              {
                  boolean b = isTree(g);
                  g.setProperty("isTree", new Boolean(b), false);
              }
              g.declareROKey("isTree");
              
              // isFreeForest
              if (!g.hasProperty("isFreeForest"))
              {
                  boolean b = isFreeForest(g);
                  g.setProperty("isFreeForest", new Boolean(b), false);
              }
              g.declareROKey("isFreeForest");
              
              // isFreeTree
              if (!g.hasProperty("isFreeTree"))
              {
                  boolean b = isFreeTree(g);
                  g.setProperty("isFreeTree", new Boolean(b), false);
              }
              g.declareROKey("isFreeTree");
      }
      /**
       * Warn the user about properties that disagree with the graph structure, set the missing
       * ones and throw InconsistentProperties if any disagreement was found.
       * @param g The graph to check properties for.
       */
      public static void warnAndSetAllProperties(Graph g) throws InconsistentProperties
      {
          boolean b1;
          boolean b2;
          boolean problemFound = false;
          
      	s_debug.log(2, "warnAndSetAllProperties()", "dynamicPropertyChecking value for " + g + " is " + dynamicPropertyChecking.get(g));
          
              // isDirected
              if (!g.hasProperty("isDirected"))
              {
                  Boolean b = isDirected(g);
                  if (b != null)
                  {
                  	b1 = b.booleanValue(); 
                      
                      // Consistency check
                      if (g.hasProperty("isDirected"))
                      {
                      	b2 = g.getPropertyAsBoolean("isDirected");
                          if (b2 != b1) 
                          {
                              problemFound = true;
                              warnIncorrectProperty(g, "isDirected", b2);
                          }
                      }
                      g.setProperty("isDirected", new Boolean(b1), false);
                  }
                  else
                  {
                      if (g.hasProperty("isDirected"))
                      {
                          problemFound = true;
                          System.out.println("Graph property \"isDirected\" set incorrectly in graph \"" + g.getLabel() + "\"");
                          System.out.println("A graph with both Undirected and Directed edges should not have the property ISDIRECTED set");
                      }
                  	g.removeProperty("isDirected");
                  }
              }
              g.declareROKey("isDirected");
              
              // isAcyclic
              b1 = !containsCycle(g);
              
              // From here on every key is recomputed from the structure and compared with any
              // stored value, not only the missing ones.
              if (g.hasProperty("isAcyclic"))
              {
                  b2 = g.getPropertyAsBoolean("isAcyclic");
                  if (b2 != b1) 
                  {
                      problemFound = true;
                      warnIncorrectProperty(g, "isAcyclic", b2);
                      // The stored value is replaced before isForest runs, because isForest reads
                      // it.
                      g.setProperty("isAcyclic", new Boolean(b1), false);
                  }
              }
              else
              {
                  g.setProperty("isAcyclic", new Boolean(b1), false);
              }
              g.declareROKey("isAcyclic");
              
              // isForest
              b1 = isForest(g);
             if (g.hasProperty("isForest"))
              {
                  b2 = g.getPropertyAsBoolean("isForest");
                  if (b2 != b1) 
                  {
                      problemFound = true;
                      warnIncorrectProperty(g, "isForest", b2);
                      g.setProperty("isForest", new Boolean(b1), false);
                  }
              }
              else
              {
                  g.setProperty("isForest", new Boolean(b1), false);
              }
              g.declareROKey("isForest");
              
              // isTree
              b1 = isTree(g);
              if (g.hasProperty("isTree"))
              {
              	b2 = g.getPropertyAsBoolean("isTree");
                 if (b2 != b1) 
                  {
                      problemFound = true;
                      warnIncorrectProperty(g, "isTree", b2);
                      g.setProperty("isTree", new Boolean(b1), false);
                  }
              }
              else
              {
                  g.setProperty("isTree", new Boolean(b1), false);
              }
              g.declareROKey("isTree");
              
              // isFreeForest
              b1 = isFreeForest(g);
              
              if (g.hasProperty("isFreeForest"))
              {
                  b2 = g.getPropertyAsBoolean("isFreeForest");
                  if (b2 != b1) 
                  {
                      // For this key and the next, a wrong stored value is only reported and stays
                      // in place. isFreeTree below computes its result from the structure, not
                      // from this value.
                      problemFound = true;
                      warnIncorrectProperty(g, "isFreeForest", b2);
                  }
              }
              else
              {
                  g.setProperty("isFreeForest", new Boolean(b1), false);
              }
              g.declareROKey("isFreeForest");
              
              // isFreeTree
              b1 = isFreeTree(g);
              if (g.hasProperty("isFreeTree"))
              {
                  b2 = g.getPropertyAsBoolean("isFreeTree");
                  if (b2 != b1) 
                  {
                      problemFound = true;
                      warnIncorrectProperty(g, "isFreeTree", b2);
                  }
              }
              else
              {
                  g.setProperty("isFreeTree", new Boolean(b1), false);
              }
              g.declareROKey("isFreeTree");
              
              if (problemFound == true)
              {
                  // This is thrown only after every key was processed. Missing keys are therefore
                  // filled in and all keys are read-only even when the exception is raised.
                  throw (new InconsistentProperties(""));
              }
              return;
      }
}
