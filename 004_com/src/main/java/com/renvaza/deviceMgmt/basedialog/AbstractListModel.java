/*
 * Keeps list-model values in an ArrayList and fires the matching Swing interval event after each
 * change made through its mutators.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List model backed by an {@link ArrayList} of values.
 */
public abstract class AbstractListModel <V> extends javax.swing.AbstractListModel {

	/**
	 * This field is package-private, so same-package code can change it directly and bypass the
	 * events the mutators fire.
	 */
	ArrayList<V> valueList = new ArrayList<V>();

	public AbstractListModel() {
	}

	@SuppressWarnings("unchecked")
	public AbstractListModel(final V[] values) {
		valueList.addAll(Arrays.asList(values));
	}

	@Override
	public final int getSize() {
		return valueList.size();
	}

	@Override
	public final V getElementAt(final int i) {
		return valueList.get(i);
	}

	/**
	 * Appends each element of the other model to this one, firing one event per element, then
	 * empties the other model.
	 */
	public final void replaceValues(final AbstractListModel<V> model) {
		for (int i = 0; i < model.getSize(); i++) {
			addElement(model.getElementAt(i));
		}
		model.clear();
	}

	public final void clear() {
		// The last index is taken before clearing; an empty list gives -1, and then no event is
		// fired.
		int intervall = valueList.size() - 1;
		valueList.clear();
		if (intervall >= 0) {
			fireIntervalRemoved(this, 0, intervall);
		}
	}

	public final boolean removeElement(final V value) {
		// The index must be found before removing. indexOf and remove both act on the first equal
		// element, so the event names the removed position. A missing value gives -1, no event and
		// false.
		int indexOf = valueList.indexOf(value);
		boolean remove = valueList.remove(value);
		if (indexOf >= 0) {
			fireIntervalRemoved(this, indexOf, indexOf);
		}
		return remove;
	}

	public final void removeElementAt(final int i) {
		valueList.remove(i);
		fireIntervalRemoved(this, i, i);
	}

	public final void addElement(final V value) {
		int size = valueList.size();
		valueList.add(value);
		fireIntervalAdded(this, size, size);
	}

	public final void addElementAt(final int i, final V value) {
		valueList.add(i, value);
		fireIntervalAdded(this, i, i);
	}

	public final boolean contains(final V value) {
		return valueList.contains(value);
	}
}
