package com.renvaza.common.utils;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A mutable ComboBoxModel. Items can be appended or moved to the front, so it
 * does not need to be a fixed set.
 */
public class IncrementComboBoxModel extends AbstractListModel implements Serializable, ComboBoxModel {
	/**
	 * Raw Vector; the same object can appear more than once.
	 */
	Vector objects;
	Object selectedObject;

	/**
	 * This constructor creates an empty ComboBoxModel.
	 */
	public IncrementComboBoxModel() {
		objects = new Vector();
	}

	public void addItemAtEnd(Object anObject) {
		// No ListDataListener is notified, so views see the new item only after a later change
		// event.
		objects.addElement(anObject);
	}

	public Object getElementAt(int index) {
		// Out-of-range indexes give null rather than an exception.
		if (index >= 0 && index < objects.size()) {
			return objects.elementAt(index);
		} else {
			return null;
		}
	}

	/**
	 * Returns the selected item
	 *
	 * @return The selected item or null if there is no selection
	 */
	public Object getSelectedItem() {
		return selectedObject;
	}

	/**
	 * Returns the length of the list.
	 *
	 * @return Number of items.
	 */
	public int getSize() {
		return objects.size();
	}

	public void setFirstObject(Object objectToMove) {
		// Removes the first equal entry, if any, then inserts at index 0; an object not yet listed
		// simply grows the list. No event is fired.
		objects.removeElement(objectToMove);
		objects.insertElementAt(objectToMove, 0);
	}

	/**
	 * Set the selected item and notify all registered ListDataListeners that
	 * the contents have changed.
	 *
	 * @param anObject The list object to select or null to clear the selection
	 */
	public void setSelectedItem(Object anObject) {
		selectedObject = anObject;
		// Indexes -1,-1 signal a selection change, as JComboBox expects. The selected object need
		// not be in the list.
		fireContentsChanged(this, -1, -1);
	}
}
