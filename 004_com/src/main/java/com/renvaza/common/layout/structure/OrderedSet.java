/*
 * An ArrayList that keeps insertion order but refuses an element already present, judged by
 * contains, so each add scans the whole list.
 */
package com.renvaza.common.layout.structure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class OrderedSet extends ArrayList {
	static public final OrderedSet nullValue=new OrderedSet();

	// Duplicates are silently ignored.
	public boolean add(Object o) {
		if (this.contains(o)) {
			return false;
		}
		return super.add(o);
	}

	/**
	 * True only if every element was new; one duplicate makes it false even though the rest were
	 * added.
	 */
	public boolean addAll(Collection c) {
		if (c == null) {
			return false;
		}
		boolean defaultReturn = true;
		Iterator it = c.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (!add(obj)) {
				defaultReturn = false;
			}
		}
		return defaultReturn;
	}
}
