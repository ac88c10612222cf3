/*
 * Base tab model that creates each page lazily through createComponent, caches it by its index,
 * and notifies registered listeners when a tab is selected.
 */
package com.renvaza.common.components.tabbook;

import java.awt.Component;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

public abstract class AbstractTabBookModel implements TabBookModel {
	private EventListenerList listener = new EventListenerList();
	private Hashtable createdPages = new Hashtable();

	public void addTabBookModelListener(TabBookModelListener listener) {
		this.listener.add(TabBookModelListener.class, listener);
	}

	public void removeTabBookModelListener(TabBookModelListener listener) {
		this.listener.remove(TabBookModelListener.class, listener);
	}

	protected void fireTabSelected(int index) {
		TabBookModelEvent evt = new TabBookModelEvent(this, index);
		Object[] listeners = listener.getListenerList();
		// EventListenerList stores class and listener pairs one after another, so stepping back by
		// two from the end calls the newest listener first.
		for (int i = listeners.length-2; i >= 0; i -= 2) {
			if (listeners[i] == TabBookModelListener.class)
				((TabBookModelListener) listeners[i + 1]).tabSelected(evt);
		}
	}

	public JComponent getComponent(int index) {
		JComponent comp = (JComponent) createdPages.get(new Integer(index));

		if (comp != null)
			return comp;

		// A page is created only on its first request. createComponent must not return null,
		// because Hashtable rejects null values.
		comp = createComponent(index);
		createdPages.put(new Integer(index), comp);
		return comp;
	}

	public abstract JComponent createComponent(int index);

	public JComponent getCachedPage(int index) {
		return (JComponent) createdPages.get(new Integer(index));
	}

	public Iterator getPageKeys() {
		// Only indices of pages already created are returned, sorted in ascending order.
		List list = new Vector(createdPages.keySet());
		Collections.sort(list);
		return list.iterator();
	}

	/**
	 * Empty hook that JTabBook calls once a page has been placed in its tab.
	 */
	public void tabReady(Component comp, int index) {
	}
}
