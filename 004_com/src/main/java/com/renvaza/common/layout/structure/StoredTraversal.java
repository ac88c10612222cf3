package com.renvaza.common.layout.structure;

/**
 * A traversal whose order is kept as elements are added and removed, such as the node and edge
 * traversals of a graph; computed traversals come from the TraversalFactory.
 */
public class StoredTraversal extends LinkedTraversal {

    public StoredTraversal(String name) {
        super(name);
    }
}
