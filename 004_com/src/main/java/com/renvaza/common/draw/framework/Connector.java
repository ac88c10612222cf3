package com.renvaza.common.draw.framework;

import com.renvaza.common.draw.util.Storable;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * The place on a figure where a connection ends. It finds the end points of the connections
 * attached to it.
 */
public interface Connector extends Storable, Serializable {

	/**
	 * @return the point where the connection starts at this connector
	 */
	Point findStart(ConnectionFigure connection);

	/**
	 * @return the point where the connection ends at this connector
	 */
	Point findEnd(ConnectionFigure connection);

	/**
	 * @return the figure this connector belongs to
	 */
	Figure owner();

	Rectangle displayBox();

	boolean containsPoint(int x, int y);

	void draw(Graphics g);
}
