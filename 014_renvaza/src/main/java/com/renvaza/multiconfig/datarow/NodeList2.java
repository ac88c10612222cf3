/*
 * Contract for an ordered list of Node2 items over element type T. It covers counts per item and
 * overall, a validity check, access by index or first, adding and removing single items or
 * iterables, and a text description.
 */
package com.renvaza.multiconfig.datarow;

import java.util.Collection;

public interface NodeList2<T> {

    void clear();

    int countAt( int i );
    int size();

    boolean allValid();
    Collection<? extends Node2<? extends T>> getItems();
    Iterable<? extends Node2<? extends T>> iterate();
    Node2<? extends T> get(int i);
    Node2<? extends T> first();

    void add(Node2<? extends T> item );
    boolean remove(Node2<? extends T> item);
    void addAll( Iterable<? extends Node2<? extends T>> collection );
    void removeAll( Iterable<? extends Node2<? extends T>> collection );

    String describe();
}
