package com.renvaza.common.components.tabbook;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * The pages of a JTabBook: their labels, and the page components, created when a page is first
 * shown.
 */
public interface TabBookModel {

	void addTabBookModelListener(TabBookModelListener listener);

	void removeTabBookModelListener(TabBookModelListener listener);

	/** The labels of the tabs, in tab order. */
	String[] getTabLabels();

	/** The component of the page, created on the first call. */
	JComponent getComponent(int index);

	/** The indices (Integer) of the pages created so far, ascending. */
	Iterator getPageKeys();

	/** Called when the page is shown in its tab. */
	void tabReady(Component comp, int index);
}
