/*
 * Keeps list items sorted for a Swing list. After every add, bulk add or removal that succeeds, it
 * re-sorts the whole backing ArrayList and then tells listeners that the full range changed.
 */
package com.renvaza.ihivision.gui.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public class SortedListModel<E> extends AbstractListModel
{
    private List<E> model;
    /**
     * A null comparator makes Collections.sort use natural ordering, so elements must then be
     * Comparable.
     */
    private Comparator<E> comparator;

    public SortedListModel()
    {
        this(null);
    }

    public SortedListModel(Comparator<E> comp)
    {
        model = new ArrayList<E>();
        comparator = comp;
    }

    public int getSize() {
        return model.size();
    }

    public E getElementAt(int index) {
        return model.get(index);
    }

    public void addElement(E element) {
        if (model.add(element)) {
            // Each single add sorts the entire list, so adding n items one at a time costs n
            // sorts, while addAll sorts once.
            Collections.sort(model, comparator);
            fireContentsChanged(this, 0, getSize());
        }
    }

    public void addAll(Collection elements) {
        if (model.addAll(elements)) {
            Collections.sort(model, comparator);
            fireContentsChanged(this, 0, getSize());
        }
    }

    public void clear() {
        model.clear();
        fireContentsChanged(this, 0, getSize());
    }

    public boolean contains(E element) {
        return model.contains(element);
    }

    public Iterator<E> iterator() {
        return model.iterator();
    }

    public boolean removeElement(E element) {
        boolean removed = model.remove(element);
        if (removed) {
            Collections.sort(model, comparator);
            fireContentsChanged(this, 0, getSize());
        }
        return removed;
    }

}
