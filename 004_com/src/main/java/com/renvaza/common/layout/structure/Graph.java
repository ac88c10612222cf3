package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.Properties;
import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.UninitializedTable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Graph extends Node implements Properties, DebugConstants, Serializable {
  private static Debug s_debug = new Debug("Graph");

  // Should by final
  private String creator;

  private int numberOfNodes;
  private int numberOfEdges;

  private HashMap nodeIdIndex;
  private HashMap edgeIdIndex;

  private HashMap graphMetricStatistics;

  private HashMap groups;
  private HashMap traversalMap = new HashMap();

  private static final String NODE_TRAVERSAL_STRING = "nodeTraversal";
  private StoredTraversal nodeTraversal;
  private static final String EDGE_TRAVERSAL_STRING = "edgeTraversal";
  private StoredTraversal edgeTraversal;
  public static TraversalFactory traversalFactory;

  public static final int NUM_GROUPS = 4;

  /* Constructors */
  public Graph(String label) {
    graphinit();
    setLabel(label);
  }

  public Graph(String creator, String label) {
    this.creator =  creator;
    graphinit();
    setLabel(label);
  }

  public Graph() {
    graphinit();
  }

  /* Used by all constructors */
  private void graphinit() {
    // traversalMap is initialised at its declaration, so it already exists here. Both stored
    // traversals are registered under fixed names, so getTraversal("nodeTraversal") returns the
    // same object as getNodeTraversal().
    if (nodeTraversal == null) {
      nodeTraversal = new StoredTraversal(NODE_TRAVERSAL_STRING);
      traversalMap.put(NODE_TRAVERSAL_STRING, nodeTraversal);
    }
    if (edgeTraversal == null) {
      edgeTraversal = new StoredTraversal(EDGE_TRAVERSAL_STRING);
      traversalMap.put(EDGE_TRAVERSAL_STRING, edgeTraversal);
    }
  }

  /* Accessor Functions */
  public int getNumberOfNodes() {
    return numberOfNodes;
  }

  public int getNumberOfEdges() {
    return numberOfEdges;
  }

  public boolean isEmpty() {
    return (getNumberOfNodes() + getNumberOfEdges()) == 0;
  }

  public void setNodeWithId(int id, Node node) {
    if (nodeIdIndex == null) {
      nodeIdIndex = new HashMap(4);
    }
    // put returns the previous mapping. On a collision the new node replaces the old one, and the
    // event is only logged.
    Node t = (Node)nodeIdIndex.put(new Integer(id), node);
    if (t != null) {
      s_debug.log(0, "setNodeWithId()", "Collision: '" + t.getName() + "'" +
		  " was clobbered by '" + node.getName() + "'");
    }
  }

  public void setEdgeWithId(int id, Edge edge) {
    if (edgeIdIndex == null) {
      edgeIdIndex = new HashMap(4);
    }
    Edge t = (Edge)edgeIdIndex.put(new Integer(id), edge);
    if (t != null) {
      s_debug.log(0, "setEdgeWithId()", "Collision: '" + t + "'" +
		  " was clobbered by '" + edge + "'");
    }
  }

  /**
   * The index exists only after setNodeWithId has been called on this graph. Otherwise this throws
   * rather than returning null.
   */
  public Node getNodeWithId(int id) throws UninitializedTable {
    if (nodeIdIndex != null) {
      return (Node)nodeIdIndex.get(new Integer(id));
    }
    else {
      throw new UninitializedTable("This graph is not the supergraph!");
    }
  }

  /**
   * The string id is parsed as a decimal integer, so "12" finds the same node as
   * getNodeWithId(12). A non-numeric id throws NumberFormatException.
   */
  public Node getNodeWithId(String id) throws UninitializedTable {
    if (nodeIdIndex != null) {
      return (Node)nodeIdIndex.get(new Integer(id));
    }
    else {
      throw new UninitializedTable("This graph is not the supergraph!");
    }
  }

  public Edge getEdgeWithId(int id) throws UninitializedTable {
    if (edgeIdIndex != null) {
      return (Edge)edgeIdIndex.get(new Integer(id));
    }
    else {
      throw new UninitializedTable("This graph is not the supergraph!");
    }
  }

  public Edge getEdgeWithId(String id) throws UninitializedTable {
    if (edgeIdIndex != null) {
      return (Edge)edgeIdIndex.get(new Integer(id));
    }
    else {
      throw new UninitializedTable("This graph is not the supergraph!");
    }
  }

  public TraversalFactory getTraversalFactory() {
    // The factory is static and lazily created, so it is shared by every graph.
    if (traversalFactory == null) {
      traversalFactory = new TraversalFactory();
    }
    return traversalFactory;
  }

  public void addTraversal(Traversal traversal, String name) {
    traversalMap.put(name, traversal);
  }

  public Traversal getTraversal(String name) {
    return (Traversal)traversalMap.get(name);
  }

  public Traversal getNodeTraversal() {
    return nodeTraversal;
  }

  public Traversal getEdgeTraversal() {
    return edgeTraversal;
  }

  public Traversal getElementTraversal() {
    // Iterates all nodes, then all edges.
    MultiTraversal mt = new MultiTraversal();
    mt.add(nodeTraversal);
    mt.add(edgeTraversal);
    return mt;
  }

  public Element[] toElementArray() {
    // The array is sized from the counters, so they must match the traversal contents. Nodes come
    // first, then edges.
    Element[] elements = new Element[getNumberOfNodes()+getNumberOfEdges()];
    int i = 0;
    for (Iterator itr = getNodeTraversal().iterator(); itr.hasNext(); /**/) {
      Node n = (Node)itr.next();
      s_debug.log(2, "toElementArray()", "'" + n + "'");
      elements[i++] = n;
    }
    for (Iterator itr = getEdgeTraversal().iterator(); itr.hasNext(); /**/) {
      Edge e = (Edge)itr.next();
      s_debug.log(2, "toElementArray()", "'" + e + "'");
      elements[i++] = e;
    }
    return elements;
  }

  /* Statistics */
  public GraphStatistics getOrMakeGraphStatistics(Metric m) {
    return getOrMakeGraphStatistics(m.getName());
  }

  public GraphStatistics getOrMakeGraphStatistics(String metricName) {
    if (graphMetricStatistics == null) {
      graphMetricStatistics = new HashMap(4);
    }
    GraphStatistics gs = (GraphStatistics)graphMetricStatistics.get(metricName);
    // There is one GraphStatistics per metric name, created on first request.
    if (gs == null) {
      gs = new GraphStatistics();
      graphMetricStatistics.put(metricName, gs);
    }
    return gs;
  }

  public void setGraphStatistics(GraphStatistics gs, Metric m) {
    String metricName = m.getName();
    if (graphMetricStatistics == null) {
      graphMetricStatistics = new HashMap(4);
    }
    graphMetricStatistics.put(metricName, gs);
  }

  /* Functions for removing metrics from the graph and all elements */
  public void remove(Metric m) {
    removeMetric(m.getName());
  }

  public void removeMetric(String name) {
    // Elements are cleared before the graph-level statistics entry is dropped.
    removeMetricFromElements(name);
    if (graphMetricStatistics != null) {
      graphMetricStatistics.remove(name);
    }
  }

  private void removeMetricFromElements(String name) {
    for (Iterator itr = getNodeTraversal().iterator(); itr.hasNext(); /**/) {
      Node n = (Node) itr.next();
      n.removeMetric(name, this);
    }
    for (Iterator itr = getEdgeTraversal().iterator(); itr.hasNext(); /**/) {
      Edge e = (Edge) itr.next();
      e.removeMetric(name, this);
    }
  }

  public void removeAllMetrics() {
    if (graphMetricStatistics == null) {
      return;
    }
    Set metricSet = graphMetricStatistics.keySet();
    if (metricSet != null) {
       for (Iterator itr = metricSet.iterator(); itr.hasNext(); /**/) {
        String metricName = (String) itr.next();
        removeMetricFromElements(metricName);
      }
      // Setting the map to null makes the next getOrMakeGraphStatistics start a fresh map.
      graphMetricStatistics = null;
    }
  }

  /* Get the names of all of the metrics which have Statistics for this graph */
  public Set getMetrics() {
    if (graphMetricStatistics == null) {
      return new HashSet();
    }
    return graphMetricStatistics.keySet();
  }

  public void outputStats(String s) {
    System.out.println("Output for metric " + s);
    for (Iterator nitr = getNodeTraversal().iterator(); nitr.hasNext(); /**/) {
      Node node = (Node) nitr.next();
      Metric m = node.getOrMakeMetric(s, this);
      double density = m.density(this, null);
      System.out.println("Node " + node + " has value " +
			 m.getOrCalculateValue().magnitude());
      System.out.println("\t density is " + density);
      System.out.println("\t inverse density is " + m.inverseDensity(density,
								      this, null));
    }
  }

  public Metric calculateMetric(String s) {
    // The global calculation runs only when the metric does not exist yet. Otherwise the existing
    // metric is returned without recalculating.
    if (getMetric(s, this) == null) {
      Metric m = getOrMakeMetric(s, this);
      m.calculateGlobally();
      return m;
    }
    else {
      return getOrMakeMetric(s, this);
    }
  }

  public void calculateMetric(Metric m) {
    m.calculateGlobally();
  }

  /* Function to be called after a metric is calculated for all elements, to */
  /* update the statistics for the graph.  This saves having to iterate */
  /* through the elements twice */
  public void updateStatistics(Metric m) {
    GraphStatistics gs = getOrMakeGraphStatistics(m);
    // Failures are printed and swallowed, so callers never see them.
    try {
      gs.updateStatistics(m.getOrCalculateValue(), m.getName());
    } catch (Exception sx) {
      System.out.println("Problem (in Graph.updateStatistics) updating " +
			 "metric " + m.getName());
      sx.printStackTrace();
    }
  }

  public Traversal getOrMakeTraversal(String traversalName) {
    if (traversalMap == null) {
      traversalMap = new HashMap();
    }
    // A traversal made by the factory is not stored in traversalMap, so each call for an
    // unregistered name builds a new one. Use addTraversal to keep it.
    Traversal trav = (Traversal)traversalMap.get(traversalName);
    if (trav == null) {
      trav = getTraversalFactory().createTraversal(traversalName, this);
    }
    return trav;
  }

  /* Group operations allow other graphs to be associated with this one */
  /* A graph can be part of a group, but it can only belong to one group. */
  /* (this isn't enforced anywhere) */
  public void add(Graph g, String gName) {
    if (groups == null) {
      groups = new HashMap(NUM_GROUPS);
    }
    // Groups are keyed by name, so reusing a name replaces the earlier graph.
    groups.put(gName, g);
  }

  /**
   * Only the name is used to find the entry; g is ignored.
   */
  public void remove(Graph g, String gName) {
    if (groups != null) {
      groups.remove(gName);
    }
  }

  public Graph get(String gName) {
    if (groups != null) {
      return (Graph)groups.get(gName);
    }
    else {
      return null;
    }
  }

  public Set getGroups() {
    if (groups == null) {
      return new HashSet();
    }
    return groups.keySet();
  }

  /* add returns false if nothing was done */
  public boolean add(Element e) {
    // Elements that are neither Node nor Edge are ignored, and false is returned.
    if (e instanceof Node) {
      return add((Node) e);
    }
    else if (e instanceof Edge) {
      return add((Edge) e);
    }
    else {
      return false;
    }
  }

  public boolean add(Node n) {
    // A false return from addGroup leaves the traversal, the counter and the NumberOfNodes
    // property untouched. dynamicChecking decides whether setting the property also updates
    // statistics.
    if (n.addGroup(this) == true) {
      s_debug.log(2, "add(Node)", "'" + n.getLabel() + "' to '" +
		  getLabel() +"'");
      nodeTraversal.add(n);
      numberOfNodes++;
      boolean updateStats = GraphPropertyManagement.dynamicChecking(this);
      setProperty("NumberOfNodes", new Integer(numberOfNodes), updateStats);
      return true;
    }
    return false;
  }

  public boolean add(Edge e) {
    // The edge is only wired in when addGroup accepts this graph. Source and target must be
    // non-null, but they are not added to the graph here. Directed edges record outgoing and
    // incoming adjacency; undirected ones record it on both endpoints.
    if (e.addGroup(this) == true) {
      Node source = e.getSource();
      Node target = e.getTarget();
      s_debug.log(2, "add(Edge)", "'" + source.getName() + "' to '" +
		  target.getName()+"'");
      e.setGraph(this);
      if (e.isDirected()) {
	source.addOutgoingEdge(e, target, this);
	target.addIncomingEdge(e, source, this);
      }
      else {
	source.addEdge(e, target, this);
	target.addEdge(e, source, this);
      }
      edgeTraversal.add(e);
      numberOfEdges++;
      boolean updateStats = GraphPropertyManagement.dynamicChecking(this);
      setProperty("NumberOfEdges", new Integer(numberOfEdges), updateStats);
      return true;
    }
    return false;
  }

  public void add(Element[] elements) {
    for (int i = 0; i < elements.length; i++) {
      if (elements[i] instanceof Node) {
	add((Node) elements[i]);
      }
      if (elements[i] instanceof Edge) {
	add((Edge) elements[i]);
      }
    }
  }

  /* removeFromGraph removes it from the graph but only removes the */
  /* references to it in the NodeInfo object, not in the representation */
  /* The helper functions take an HashSet, because you might want to */
  /* remove more than one element at a time, so this allows you to detect */
  /* when an element you remove is also removed by some other removal */
  private void removeFromNeighbors(Node node) {
    for (Iterator nitr = node.getNeighbors(this); nitr.hasNext(); /**/) {
      Node neighbor = (Node) nitr.next();
      neighbor.removeNeighbor(node, this);
    }
  }

  private void removeFromPredecessors(Node node) {
    for (Iterator itr = node.getPredecessors(this); itr.hasNext(); /**/) {
      Node n = (Node) itr.next();
      n.removeSuccessor(node, this);
    }
  }

  private void removeFromSuccessors(Node node) {
    for (Iterator itr = node.getSuccessors(this); itr.hasNext(); /**/) {
      Node n = (Node) itr.next();
      n.removePredecessor(node, this);
    }
  }

  public void removeFromGraph(Node n) {
    removeFromGraph(n, new HashSet(), true);
  }

  /* This does not optimize the removal of nodes in the graph's traversal, */
  /* which is not a wise thing in many cases.  The boolean is used so that */
  /* we can support replace which would like to remove the node, but keep */
  /* the edges */
  public void removeFromGraph(Node n, HashSet removed, boolean removeEdges) {
    /* If it's already been replaced, there's nothing to do */
    if (n.isMember(this) == false) {
      return;
    }
    /* Otherwise, remove it */
    removed.add(n);
    n.removeFromGroup(this);
    removeFromNeighbors(n);
    removeFromPredecessors(n);
    removeFromSuccessors(n);
    if (removeEdges) {
      // Edges are collected into a separate set first, because remove(e) changes the node's edge
      // collection while it is being iterated.
      HashSet edgesToBeDeleted = new HashSet();
      for(Iterator itr = n.getEdges(this); itr.hasNext(); /**/) {
	Edge e = (Edge) itr.next();
	edgesToBeDeleted.add(e);
	removed.add(e);
      }
      for (Iterator itr = edgesToBeDeleted.iterator(); itr.hasNext(); /**/) {
	Edge e = (Edge) itr.next();
	remove(e);
      }
    }
    numberOfNodes--;
    boolean updateStats = GraphPropertyManagement.dynamicChecking(this);
    setProperty("NumberOfNodes", new Integer(numberOfNodes), updateStats);
    /* Why bother?  The GC will take care of it... */
    n = null;
  }

  void removeFromTraversal(Node n) {
    nodeTraversal.remove(n);
  }

  public void remove(Node n) {
    remove(n, new HashSet(), true);
  }

  /**
   * Graph links are removed first, then the traversal entry. Both steps are needed for a full
   * removal.
   */
  public void remove(Node n, HashSet removed, boolean removeEdges) {
    removeFromGraph(n, removed, removeEdges);
    removeFromTraversal(n);
  }

  public void replace(Node oldNode, Node newNode) {
    add(newNode);
    // Iterate over a clone of the incoming edge set, because removing the old edges changes the
    // node's own set. Clones are retargeted and added before any original is removed.
    OrderedSet os =(OrderedSet) oldNode.getIncomingEdgeSet(this).clone();
    for (Iterator itr = os.iterator(); itr.hasNext(); /**/) {
      Edge edge = (Edge) itr.next();
      Edge newEdge = (Edge) edge.clone();
      newEdge.setTarget(newNode);
      add(newEdge);
    }
    for (Iterator itr = os.iterator(); itr.hasNext(); /**/) {
      remove((Edge) itr.next());
    }

    os = (OrderedSet) oldNode.getOutgoingEdgeSet(this).clone();
    for (Iterator itr = os.iterator(); itr.hasNext(); /**/) {
      Edge edge = (Edge) itr.next();
      Edge newEdge = (Edge) edge.clone();
      newEdge.setSource(newNode);
      add(newEdge);
    }
    for (Iterator itr = os.iterator(); itr.hasNext(); /**/) {
      remove((Edge) itr.next());
    }
    // The old node's edges are already gone, so it is removed with removeEdges false. Its
    // traversal entry is dropped too.
    remove(oldNode, new HashSet(), false);
  }

  /* Operations for removing edges from the graph */
  public void removeFromGraph(Edge e) {
    removeFromGraph(e, new HashSet(), true);
  }

  /* see removeFromGraph(Node) for details */
  public void removeFromGraph(Edge e, HashSet removed, boolean removeEdges) {
    /* If it's already been replaced, there's nothing to do */
    if (e.isMember(this) == false) {
      return;
    }
    /* Otherwise, remove it */
    removed.add(e);
    e.removeFromGroup(this);
    Node source = e.getSource();
    Node target = e.getTarget();
    if (e.isDirected()) {
      source.removeOutgoingEdge(e, target, this);
      target.removeIncomingEdge(e, source, this);
    }
    else {
      source.removeEdge(e, target, this);
      target.removeEdge(e, source, this);
    }
    numberOfEdges--;
    boolean updateStats = GraphPropertyManagement.dynamicChecking(this);
    setProperty("NumberOfEdges", new Integer(numberOfEdges), updateStats);
    /* Why bother?  The GC will take care of it... */
    e = null;
  }

  public void removeFromTraversal(Edge e) {
    edgeTraversal.remove(e);
  }

  public void remove(Edge e) {
    remove(e, new HashSet(), true);
  }

  public void remove(Edge e, HashSet removed, boolean removeEdges) {
    removeFromGraph(e, removed, removeEdges);
    removeFromTraversal(e);
  }

  public void remove(Element e, HashSet removed, boolean removeEdges) {
    if (e instanceof Node) {
      remove((Node) e, removed, removeEdges);
    }
    else if (e instanceof Edge) {
      remove((Edge) e, removed, removeEdges);
    }
  }

  /* This function removes the specified elements, and returns the removed */
  /* set.  The advantage of this method over iterating through a table and */
  /* calling remove on the elements one by one is that it checks to make */
  /* sure an element is not removed both as a result of a node removal AND */
  /* as a result of an edge removal.  If you want to remove elements from */
  /* a traversal one at a time, an appropriate removal mechanism using the */
  /* set can be easily implemented. */
  public HashSet remove(Element[] elementArray) {
    return remove(elementArray, true);
  }

  /**
   * One shared set is used across the array, so a node's edges that are also listed are not
   * removed twice. The returned set holds every node and edge removed, including edges that went
   * with their nodes.
   */
  public HashSet remove(Element[] elementArray, boolean removeEdges) {
    HashSet removed = new HashSet();
    for (int i = 0; i < elementArray.length; i++) {
      remove(elementArray[i], removed, removeEdges);
    }
    return removed;
  }

  /* Remove all Edges */
  public void removeAllEdges() {
    if (numberOfEdges == 0) {
      return;
    }
    else {
      Iterator itr = getEdgeTraversal().iterator();
      // Keep one edge of lookahead: each edge is removed only after the iterator has moved past
      // it, and the last one is removed after the loop. The zero check above matters because
      // next() on an empty traversal throws NoSuchElementException.
      Edge e = (Edge)itr.next();
      while (itr.hasNext()) {
	Edge cur = (Edge) itr.next();
	remove(e);
	e = cur;
      }
      remove(e);
      return;
    }
  }

  /**
   * Returns 0 for a graph with no nodes.
   */
  public int getMaxDegree() {
    int degree = 0;
    for (Iterator itr = getNodeTraversal().iterator(); itr.hasNext(); /**/) {
      Node n = (Node) itr.next();
      int nodeDegree = n.getDegree(this);
      if (nodeDegree > degree) {
	degree = nodeDegree;
      }
    }
    return degree;
  }

  /* getEntryNodes */
  public OrderedSet getEntryNodesSet() {
    // Entry nodes are those with no incoming edges, kept in traversal order.
    OrderedSet entryNodeSet = new OrderedSet();
    for (Iterator itr = getNodeTraversal().iterator(); itr.hasNext(); /**/) {
      Node n = (Node) itr.next();
      if (n.getIncomingDegree(this) == 0) {
	entryNodeSet.add(n);
      }
    }
    return entryNodeSet;
  }

  public Iterator getEntryNodes() {
    return getEntryNodesSet().iterator();
  }

  /**
   * Compares by identity with a linear scan.
   */
  public boolean contains(Node node) {
    boolean found = false;
    Iterator itr = getNodeTraversal().iterator();
    while(!found && itr.hasNext()) {
      Node n = (Node)itr.next();
      if (node == n) found = true;
    }
    return found;
  }

  /* Iterate and return; might want to speed up in future */
  public Node getNodeWithName(String name) {
    boolean found = false;
    Iterator itr = getNodeTraversal().iterator();
    Node n = null;
    while(!found && itr.hasNext()) {
      n = (Node)itr.next();
      if (name.equals(n.getName())) {
	found = true;
      }
    }

    if (found) {
      return n;
    }
    else {
      return null;
    }
  }

  public Edge getEdgeWithName(String name) {
    boolean found = false;
    Iterator itr = getEdgeTraversal().iterator();
    Edge e = null;
    while(!found && itr.hasNext()) {
      e = (Edge)itr.next();
      if (name.equals(e.getName())) {
	found = true;
      }
    }

    if (found) {
      return e;
    }
    else {
      return null;
    }
  }

  /* Iterate and return; might want to speed up in future */
  public Node getNodeWithLabel(String label) {
    boolean found = false;
    Iterator itr = getNodeTraversal().iterator();
    Node n = null;
    /* This won't bug out if the graph contains an edge, but there's no reason */
    /* to search edges, since the edges don't have labels, except as a way */
    /* of distinctly naming them, which is done by the name */
    while(!found && itr.hasNext()) {
      Element e = (Element) itr.next();
      if (e instanceof Node) {
        n = (Node)e;
        if (label.equals(n.getLabel())) {
          found = true;
        }
      }
    }

    if (found) {
      return n;
    }
    else {
      return null;
    }
  }

  public Edge getEdgeWithLabel(String label) {
    boolean found = false;
    Iterator itr = getEdgeTraversal().iterator();
    Edge e = null;
    while(!found && itr.hasNext()) {
      e = (Edge)itr.next();
      if (label.equals(e.getLabel())) {
        found = true;
      }
    }

    if (found) {
      return e;
    }
    else {
      return null;
    }
  }

  @Override
  public Object clone() {
    // This is a shallow copy. The same Node and Edge objects are added to the new graph, and
    // add(Edge) repoints each edge's graph to it. Statistics, groups, id indexes and extra
    // traversals are not carried over. A name "net" becomes "net-clone".
    Graph g = new Graph();
    g.setLabel(getLabel());
    if (getName() != null) {
      g.setName(getName() + "-clone");
    }

    /* Put the nodes in the new graph */
    for (Iterator itr = getNodeTraversal().iterator(); itr.hasNext(); /**/) {
      Node node = (Node) itr.next();
      g.add(node);
    }

    /* Put the edges in the new graph */
    for (Iterator itr = getEdgeTraversal().iterator(); itr.hasNext(); /**/) {
      Edge edge = (Edge) itr.next();
      g.add(edge);
    }
    return g;
  }

  @Override
  public String toString() {
    if (getLabel() != null) {
      return getLabel();
    }
    else {
      return "unlabeled";
    }
  }

  public String printAll() {
    String schwartz = getLabel();
    String ret = "";
    if (schwartz != null) {
      ret = schwartz + ": [";
    }
    else {
      ret = "[";
    }
    // Each node is followed by its successors. A comma follows the node only if more nodes come,
    // while every successor gets a trailing comma. For a and b with a -> b labelled G, this gives
    // "G: [a, -> b,b]".
    for (Iterator nitr = getNodeTraversal().iterator(); nitr.hasNext(); /**/) {
      Node node = (Node) nitr.next();
      if (nitr.hasNext()) {
        ret = ret + node + ",";
      }
      else {
        ret = ret + node;
      }
      for (Iterator sitr = node.getSuccessors(this); sitr.hasNext(); /**/) {
        Node succ = (Node) sitr.next();
        ret = ret + " -> " + succ + ",";
      }
    }
    ret = ret + "]";
    return ret;
  }

  /* XXXX - Need to write - may be nested calls to the xml parser */
  public void saveToXml(File f) {
  }
}
