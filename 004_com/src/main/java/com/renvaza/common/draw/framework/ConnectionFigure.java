package com.renvaza.common.draw.framework;

import java.awt.Point;

/**
 * A figure that connects the connectors of two figures and follows them when they change.
 */
public interface ConnectionFigure extends Figure, FigureChangeListener {

	void connectStart(Connector start);

	void connectEnd(Connector end);

	void disconnectStart();

	void disconnectEnd();

	/**
	 * @return the start connector, or null if the start is not connected
	 */
	Connector start();

	/**
	 * @return the end connector, or null if the end is not connected
	 */
	Connector end();

	/**
	 * Moves the end points to the points that the connectors find.
	 */
	void updateConnection();

	void startPoint(int x, int y);

	void endPoint(int x, int y);

	Point startPoint();

	Point endPoint();

	Point pointAt(int index);

	int pointCount();
}
