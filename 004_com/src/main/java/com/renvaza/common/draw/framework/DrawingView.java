package com.renvaza.common.draw.framework;

import java.util.Vector;

/**
 * Shows a drawing, holds the selection and passes the mouse input to the editor's tool.
 */
public interface DrawingView extends DrawingChangeListener {

	Drawing drawing();

	/**
	 * Adds the figure to the drawing.
	 *
	 * @return the figure added
	 */
	Figure add(Figure figure);

	/**
	 * Removes the figure from the drawing.
	 *
	 * @return the figure removed
	 */
	Figure remove(Figure figure);

	/**
	 * @return a copy of the selected figures, in the order they were selected
	 */
	@SuppressWarnings("rawtypes")
	Vector selection();

	FigureEnumeration selectionElements();

	int selectionCount();

	void addToSelection(Figure figure);

	void removeFromSelection(Figure figure);

	void toggleSelection(Figure figure);

	void clearSelection();

	boolean isSelected(Figure figure);

	/**
	 * @return the selected figures, for the clipboard
	 */
	FigureSelection getFigureSelection();

	/**
	 * @return the handle of a selected figure at the point, or null
	 */
	Handle findHandle(int x, int y);

	/**
	 * Repaints the damaged areas of the drawing.
	 */
	void checkDamage();

	void repairDamage();
}
