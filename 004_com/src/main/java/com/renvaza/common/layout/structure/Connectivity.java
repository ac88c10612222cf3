/*
 * Finds the center of a graph marked isTree or isFreeTree by peeling leaves off a working copy
 * until one or two nodes remain.
 */
package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

import java.util.HashSet;
import java.util.Iterator;

/**
* This class implements methods for connectivity algorithms.
*/
public class Connectivity implements DebugConstants {
    private static Debug s_debug = new Debug("Connectivity");

    /**
    * Returns the center of a tree by repeatedly stripping its leaves: a
    * node, or an edge if two nodes remain; null for graphs that are no tree.
    */
    public static Element getCenter(Graph g) {
        if (g.hasProperty("isTree") &&
            g.getPropertyAsBoolean("isTree") ||
            g.hasProperty("isFreeTree") &&
            g.getPropertyAsBoolean("isFreeTree") ) {

            // Builds the working graph gc from the same nodes and fresh edges between the same
            // endpoints, and strips leaves from gc only.
            Graph gc = new Graph();
            for (Iterator i = g.getNodeTraversal().iterator(); i.hasNext();) {
                Node n = (Node)i.next();
                gc.add(n);
            }
            for (Iterator i = g.getEdgeTraversal().iterator(); i.hasNext();) {
                Edge e = (Edge)i.next();
                gc.add( new Edge(e.getSource(), e.getTarget()) );
            }

            // Each round removes every node of degree 1 in gc at once; collecting them first keeps
            // the traversal from changing under the loop. Example: the path a-b-c-d loses a and d,
            // leaving b and c, while the path a-b-c loses a and c, leaving b.
            while (gc.getNumberOfNodes() >= 3) {
                HashSet toRemove = new HashSet();

                for (Iterator i = gc.getNodeTraversal().iterator(); i.hasNext();) {
                    Node n = (Node)i.next();
                    s_debug.log(2, "Connectivity.getCenter()", "Node: "+n+" has degree: "+n.getDegree(gc));
                    if (n.getDegree(gc) == 1) {
                        toRemove.add(n);
                    }
                }
                for (Iterator i = toRemove.iterator(); i.hasNext();) {
                    gc.remove((Node)i.next());
                }
            }

            if (gc.getNumberOfNodes() == 1) {
                return (Node) gc.getNodeTraversal().iterator().next();
            }
            else if (gc.getNumberOfNodes() == 2) {
                Iterator iter = gc.getEdgeTraversal().iterator();
                gc.getEdgeTraversal().iterator();
                return (Edge) iter.next();
            }
            else {
                return (Element) null;
            }
        } else {
            return (Element) null;
        }
    }

}
