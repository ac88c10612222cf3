package com.renvaza.common.draw.framework;

/**
 * Holds a drawing, its view and the current tool.
 */
public interface DrawingEditor {

	Drawing drawing();

	DrawingView view();

	Tool tool();

	/**
	 * The current tool is done.
	 */
	void toolDone();

	void selectionChanged(DrawingView view);

	void showStatus(String string);
}
