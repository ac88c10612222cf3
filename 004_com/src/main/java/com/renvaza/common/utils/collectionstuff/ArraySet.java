/*
 * The add and addAll overrides call contains before each insertion. That check is a linear scan of
 * the list, so adding costs time in proportion to the size.
 */
package com.renvaza.common.utils.collectionstuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * A list that keeps its insertion order but holds each element only once: adding an element that
 * is already there changes nothing.
 */
public class ArraySet<E> extends ArrayList<E> implements Set<E> {

    private static final long serialVersionUID = 1L;

    public ArraySet() {
        super();
    }

    public ArraySet(Collection<? extends E> c) {
        // Goes through addAll so duplicates inside c are dropped; for example [a, b, a] gives [a,
        // b].
        super(c.size());
        addAll(c);
    }

    @Override
    public boolean add(E e) {
        if (contains(e)) {
            return false;
        }
        return super.add(e);
    }

    @Override
    public void add(int index, E e) {
        // A duplicate is ignored without any signal, since this method returns nothing.
        if (!contains(e)) {
            super.add(index, e);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        for (E e : c) {
            changed |= add(e);
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        // i moves on only when an element is inserted, so new elements keep their order; for
        // example, addAll(0, [x, y]) with x already present inserts y at 0 and returns true.
        int i = index;
        for (E e : c) {
            if (!contains(e)) {
                super.add(i++, e);
            }
        }
        return i != index;
    }
}
