/*
 * Generic list of Node2 items backed by an ArrayList, which the device, section and value section
 * lists extend. Items keep insertion order and duplicates are allowed. getItems and iterate return
 * the backing list itself, so changes made through them reach this list.
 */
package com.renvaza.multiconfig.node.impl;

import com.renvaza.multiconfig.datarow.Node2;
import com.renvaza.multiconfig.datarow.NodeList2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NodeListImpl<T> implements NodeList2<T> {

    private List<Node2<? extends T>> items;

    public NodeListImpl() {
        this.items = new ArrayList<>();
    }

    @Override
    public int countAt( int i ) {
        // Throws IndexOutOfBoundsException when i is outside 0..size()-1.
        return items.get(i).count();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean allValid() {
        // An empty list returns true, so the merge strategies treat a config without sections as
        // all valid and skip it.
        for( Node2 item: items ) {
            if ( !item.isValid() ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Collection<? extends Node2<? extends T>> getItems() {
        return items;
    }

    @Override
    public Iterable<? extends Node2<? extends T>> iterate() {
        return items;
    }

    @Override
    public Node2<? extends T> get( int i ) {
        // Throws for an index out of range, unlike first(), which returns null when the list is
        // empty.
        return items.get(i);
    }

    @Override
    public Node2<? extends T> first() {
        return items.size() > 0 ? items.get(0) : null;
    }

    @Override
    public void add( Node2<? extends T> item ) {
        items.add(item);
    }

    @Override
    public void addAll( Iterable<? extends Node2<? extends T>> collection ) {
        for( Node2 node: collection ) {
            add(node);
        }
    }

    @Override
    public boolean remove(Node2<? extends T> item) {
        // Removes only the first element equal to item and returns false when none is found.
        return items.remove(item);
    }

    @Override
    public void removeAll( Iterable<? extends Node2<? extends T>> collection ) {
        for( Node2 node: collection ) {
            remove(node);
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // Joins each node's description with newlines, with no trailing newline; an empty list
        // gives an empty string.
        for (Node2 node: iterate()) {
            if ( first ) {
                first = false;
            } else {
                builder.append('\n');
            }
            builder.append( node.describe() );
        }
        return builder.toString();
    }

}
