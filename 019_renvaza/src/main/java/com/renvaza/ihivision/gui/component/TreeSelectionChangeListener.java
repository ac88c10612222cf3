/*
 * Callback interface that reports a changed selection as a node object and its GUI container id.
 */
package com.renvaza.ihivision.gui.component;

public interface TreeSelectionChangeListener {
	public void selectionChanged(Object nodeObject, int guiContainer);
}
