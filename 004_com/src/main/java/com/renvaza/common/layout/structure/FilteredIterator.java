/*
 * Restricts ElementIterator's hasNext and next to elements the selector accepts, skipping the rest
 * as it goes.
 */
package com.renvaza.common.layout.structure;

public class FilteredIterator extends ElementIterator {

    private Selector selector;


    public FilteredIterator(Traversal traversal, Element start, Selector selector) {

        super(traversal, start);
        this.selector = selector;
    }


    public boolean hasNext() {
        return this.hasNextHelper(selector);
    }


    public Object next() {
        return this.nextHelper(selector);
    }
}
