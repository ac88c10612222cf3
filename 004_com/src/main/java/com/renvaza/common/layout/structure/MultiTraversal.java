/*
 * Chains traversals: the iterator walks the traversals in the order they were added, skipping
 * empty ones. It asks each traversal for its iterator only when the previous one is used up.
 */
package com.renvaza.common.layout.structure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Runs through several traversals one after the other.
 */
public class MultiTraversal extends Traversal {

    private final List traversals = new ArrayList();

    public void add(Traversal traversal) {
        traversals.add(traversal);
    }

    public Iterator iterator() {
        return new Iterator() {
            private final Iterator parts = traversals.iterator();
            private Iterator current = null;

            public boolean hasNext() {
                // Loops so that several empty traversals in a row are all skipped; current stays
                // null if no traversal was added, and hasNext is then false.
                while ((current == null || !current.hasNext()) && parts.hasNext()) {
                    current = ((Traversal) parts.next()).iterator();
                }
                return current != null && current.hasNext();
            }

            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException("No next element in Traversal");
                }
                return current.next();
            }
        };
    }
}
