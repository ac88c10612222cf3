package com.renvaza.common.draw.framework;

import com.renvaza.common.draw.util.Storable;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * A graphical element of a drawing. A figure knows its display box, draws itself, offers handles
 * to manipulate it and connectors to connect it, and tells its listeners when it changes.
 */
public interface Figure extends Storable, Cloneable, Serializable {

	/**
	 * Moves the figure; listeners are told.
	 */
	void moveBy(int dx, int dy);

	/**
	 * Sets the display box from its corners; listeners are told.
	 */
	void displayBox(Point origin, Point corner);

	/**
	 * @return a copy of the bounding box of the figure
	 */
	Rectangle displayBox();

	void draw(Graphics g);

	/**
	 * @return the handles that manipulate the figure while it is selected
	 */
	Vector handles();

	boolean containsPoint(int x, int y);

	/**
	 * @return whether connections may end at this figure
	 */
	boolean canConnect();

	/**
	 * @return the connector at the point for the given connection, or null if it cannot be
	 *         connected there
	 */
	Connector connectorAt(int x, int y, ConnectionFigure connection);

	/**
	 * Shows or hides the connectors while a connection is dragged over the figure.
	 */
	void connectorVisibility(boolean isVisible);

	void addFigureChangeListener(FigureChangeListener l);

	void removeFigureChangeListener(FigureChangeListener l);

	/**
	 * Marks the figure's area for repaint before a change.
	 */
	void willChange();

	/**
	 * Marks the figure's area for repaint and tells listeners that the figure changed.
	 */
	void changed();

	/**
	 * Marks the figure's area for repaint.
	 */
	void invalidate();

	/**
	 * Releases the figure's resources once it is removed; listeners are told.
	 */
	void release();

	Object clone();
}
