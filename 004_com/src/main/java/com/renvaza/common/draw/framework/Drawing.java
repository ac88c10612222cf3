package com.renvaza.common.draw.framework;

import java.util.Vector;

/**
 * A container of figures, shown by drawing views. It tells its views which areas to repaint.
 */
public interface Drawing extends Figure, FigureChangeListener {

	/**
	 * Adds the figure on top of the others.
	 *
	 * @return the figure added
	 */
	Figure add(Figure figure);

	/**
	 * Removes the figure and releases it.
	 *
	 * @return the figure removed
	 */
	Figure remove(Figure figure);

	@SuppressWarnings("rawtypes")
	void removeAll(Vector figures);

	/**
	 * @return the figures from back to front
	 */
	FigureEnumeration figures();

	/**
	 * @return the figures from front to back
	 */
	FigureEnumeration figuresReverse();

	/**
	 * @return the topmost figure that contains the point, or null
	 */
	Figure findFigure(int x, int y);

	void addDrawingChangeListener(DrawingChangeListener listener);

	void removeDrawingChangeListener(DrawingChangeListener listener);
}
