/*
 * Extends ArrayList so that the overridden add, remove, set, addAll, removeAll, retainAll and
 * clear variants throw UnsupportedOperationException, while reads and iteration use the inherited
 * code. Elements are supplied through the copy constructor.
 */
package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An array list rejecting all modifying operations.
 *
 * @param <T> element type
 */
public class ImmutableArrayList<T> extends ArrayList<T> {
    private static final String MESSAGE = "Operation not permitted";
    
    /**
     * Default class constructor
     */
    public ImmutableArrayList() {
        
    }
    
    /**
     * Creates and immutable array list from a given collection
     *
     * @param c the elements of the list
     */
    public ImmutableArrayList(Collection<T> c) {
        // This super call fills the list directly, without going through the overridden addAll, so
        // construction is where the elements get set.
        super(c);
    }
    
    @Override
    public boolean add(T e) {
        // Each overriding mutator throws with the same shared message instead of returning false,
        // so callers see the rejection rather than a silently unchanged list.
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public boolean addAll(Collection<? extends T> c) {
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public void clear() {
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public T set(int index, T element) {
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public void add(int index, T element) {
        throw new UnsupportedOperationException(MESSAGE);
    }
    
    @Override
    public T remove(int index) {
        throw new UnsupportedOperationException(MESSAGE);
    }
}
