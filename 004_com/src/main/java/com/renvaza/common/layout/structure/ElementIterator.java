/*
 * Walks a chain of elements linked per Traversal, starting from a given element and following
 * getNextInTraversal until it returns null. It keeps one look-ahead item, the last returned item
 * and a running index, and its typed and selector variants skip elements that don't match.
 * Stepping back is limited to a single step, and remove is not supported.
 */
package com.renvaza.common.layout.structure;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ElementIterator implements Iterator {

    /** not yet returned item */
    private Element nextItem;

    /** returned item */
    private Element previousItem;

    /**
     * The index of the element last returned by a call to next.
     */
    private int currentIndex = -1;

    private Traversal theTraversal;


    public ElementIterator(Traversal traversal, Element start) {
        nextItem = start;
        theTraversal = traversal;
    }


    public void remove() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }


    public boolean hasNext() {
        return hasNextElement();
    }


    protected boolean hasNextElement() {
        return nextItem == null ? false : true;
    }


    public boolean hasNextNode() {
        return hasNextHelper(Node.class);
    }


    public boolean hasNextEdge() {
        return hasNextHelper(Edge.class);
    }


    public boolean hasNextGraph() {
        return hasNextHelper(Graph.class);
    }


    /**
     * Looks ahead for a matching element without moving the iterator, so a later nextNode,
     * nextEdge or nextGraph finds one.
     */
    protected boolean hasNextHelper(Class myClass) {
        Element helperItem = nextItem;

        if (nextItem == null) {
            return false;
        }

        while ((helperItem != null) &&
            (!myClass.isInstance(helperItem))) {
            helperItem = helperItem.getNextInTraversal(theTraversal);
        }

        return (helperItem == null) ? false : true;
    }


    protected boolean hasNextHelper(Selector selector) {
        Element helperItem = nextItem;

        if (nextItem == null) {
            return false;
        }

        while ((helperItem != null) &&
            (!selector.meetsCriteria(helperItem))) {
            helperItem = helperItem.getNextInTraversal(theTraversal);
        }

        return (helperItem == null) ? false : true;
    }


    public boolean hasPrevious() {
        return previousItem == null ? false : true;
    }


    public Element nextNode() {
        return nextHelper(Node.class);
    }


    public Element nextEdge() {
        return nextHelper(Edge.class);
    }


    public Element nextGraph() {
        return nextHelper(Graph.class);
    }


    /**
     * Consumes elements until one matches, so skipped elements are lost to this iterator and still
     * raise currentIndex; if the chain ends first, nextElement throws NoSuchElementException
     * instead of returning null. Example: on the chain n1, e1, n2, nextEdge advances past n1,
     * returns e1 and leaves currentIndex at 1.
     */
    protected Element nextHelper(Class myClass) {
        Element element = nextElement();

        while ((element != null) &&
            !myClass.isInstance(element)) {
            element = nextElement();
        }

        return element;
    }


    protected Element nextHelper(Selector selector) {
        Element element = nextElement();

        while ((element != null) &&
            !selector.meetsCriteria(element)) {
            element = nextElement();
        }

        return element;
    }


    protected Element nextElement() throws NoSuchElementException {
        Element returnItem = nextItem;

        if (nextItem == null) {
            throw new NoSuchElementException("No next element in Traversal");
        }

        nextItem = nextItem.getNextInTraversal(theTraversal);
        currentIndex++;
        previousItem = returnItem;
        return returnItem;
    }


    public Object next() throws NoSuchElementException {
        return nextElement();
    }


    /**
     * Return the index of the element that would be returned by a call to
     * <code>next</code>, or the current index if there is none.
     */
    public int nextIndex() {

        // The call to hasNext is dispatched dynamically, so in a FilteredIterator the answer
        // depends on the selector.
        return hasNext() ? currentIndex + 1 : currentIndex;
    }


    public Element previous() throws NoSuchElementException {
        Element returnItem = previousItem;

        if (previousItem == null) {
            throw new NoSuchElementException("No previous element in Traversal");
        }

        // Puts the last returned element back as the next one and clears previousItem, so a second
        // previous in a row throws. Example: after next returns A at index 0, previous returns A
        // and sets the index to -1, and next then returns A again.
        nextItem = previousItem;
        currentIndex--;
        previousItem = null;
        return returnItem;
    }
}
