package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.Expression;

import java.util.Iterator;

/**
 * WidthMetric.java
 * 
 * Computes the width of each subtree: the sum of the widths of a node's successors, at least 1.
 */
public class WidthMetric extends Metric {
	/** Name of the metric */
	public static final String Name = "Width Metric" ;
	

	/**
	 * Creates an instance of this metric calculator.
	 * @see Metric#Metric().
	 */
    public WidthMetric(){
    	//
        // INTENTIONALLY BLANK
    }

    /**
     * Creates an instance of this metric calculator.
     * @param element Graph element where this magnitude makes sense.
     * @param graph Graph where this magnitude is being measured.
     */
    public WidthMetric(Element element, Graph graph){
    	super(element, graph);
    }
    
    /**
     * @see Metric#setRequirements()
     */
    public Expression setRequirements(){
    	// An acyclic, directed graph is required because calculateValue recurses through
    	// successors and would never end on a cycle.
    	Expression ex = Expression.addRequirement(null, "isAcyclic", Boolean.TRUE);
    	return Expression.addRequirement(ex, "isDirected", Boolean.TRUE);
    }

    
    /**
     * @see Metric#getName()
     */
    public String getName(){
    	return WidthMetric.Name;
    }

    
    /**
     * @see Metric#getLabel()
     */
    public static String getLabel(){
        return "Width (in forest) Metric";
    }
    
    /**
     * @see Metric#calculateValue()
     */
    public MetricValue calculateValue(){
    	// Width is the sum of the successor widths, but never below 1. A leaf gets 1, and a node
    	// whose successors have widths 1 and 2 gets 3. Successor values come through
    	// getOrCalculateValue, so each is computed once.
    	if(element instanceof Node){
    		Iterator it = ((Node)element).getSuccessors(graph);
    		MetricDouble ans = new MetricDouble(0.0);
    		while(it.hasNext()){
    			Node successor = (Node) it.next();
    			MetricValue wmValue = successor.getOrMakeMetric(WidthMetric.Name, graph).getOrCalculateValue();
    			ans.add(wmValue);
    		}
    		ans.max(new MetricDouble(1.0));
    		metricValue = ans; 
    		return metricValue;
    	} else { 
    		// Only nodes have a width; other elements get null.
    		return null; 
    	}
    }
    

    
    public void calculateGlobally(){
    	OrderedSet queue = graph.getEntryNodesSet();
    	OrderedSet queueAux = new OrderedSet();
    	while(!queue.isEmpty()){
    		queueAux.clear();
    		Iterator it = queue.iterator();
    		while(it.hasNext()){
    			Node node = (Node) it.next();
    			MetricValue wm = node.getOrMakeMetric(getName(), graph).getOrCalculateValue();
    			double ovn = node.getOutgoingDegree(graph);
    			double wmValue = ((Double)wm.getValue()).doubleValue();
    			wmValue /= ovn;
    			node.getOutgoingEdges(graph);
    		}
    		queue.clear();
    		queue.addAll(queueAux);
    	}
    	
    }
    
}
