package com.renvaza.common.components.tabbook;

import java.util.EventObject;

/**
 * A tab of a TabBookModel was selected.
 */
public class TabBookModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int index;

	public TabBookModelEvent(TabBookModel source, int index) {
		super(source);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
