package com.renvaza.common.components.tabbook;

import java.util.EventObject;

/**
 * A tab of a TabBookModel was selected. A listener may change the index; listeners told later
 * (the tab book itself is told last) get the changed one.
 */
public class TabBookModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int index;

	public TabBookModelEvent(TabBookModel source, int index) {
		super(source);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
