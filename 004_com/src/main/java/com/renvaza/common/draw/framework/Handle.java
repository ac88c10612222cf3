package com.renvaza.common.draw.framework;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A small area on a selected figure that the user drags to change the figure.
 */
public interface Handle {

	/**
	 * @return the centre of the handle
	 */
	Point locate();

	/**
	 * The user pressed the mouse on the handle.
	 */
	void invokeStart(int x, int y, DrawingView view);

	/**
	 * The user dragged the handle from the anchor to x, y.
	 */
	void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view);

	/**
	 * The user released the handle at x, y.
	 */
	void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view);

	/**
	 * The user double-clicked the handle.
	 */
	void invokeDoubleClick(int x, int y, DrawingView view);

	Figure owner();

	Rectangle displayBox();

	boolean containsPoint(int x, int y);

	void draw(Graphics g);
}
