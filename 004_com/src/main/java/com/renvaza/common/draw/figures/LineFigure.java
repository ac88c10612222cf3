package com.renvaza.common.draw.figures;

import java.awt.Point;

/**
 * A line from a start point to an end point. The first call of startPoint and endPoint adds the
 * point.
 */
public class LineFigure extends PolyLineFigure {

	private static final long serialVersionUID = 1L;

	public Point startPoint() {
		return new Point(pointAt(0));
	}

	public Point endPoint() {
		return new Point(pointAt(pointCount() - 1));
	}

	public void startPoint(int x, int y) {
		willChange();
		if (fPoints.isEmpty()) {
			fPoints.add(new PointInfo(new Point(x, y), createDefaultUserData(null)));
		}
		else {
			fPoints.firstElement().point = new Point(x, y);
		}
		changed();
	}

	public void endPoint(int x, int y) {
		willChange();
		if (fPoints.size() < 2) {
			fPoints.add(new PointInfo(new Point(x, y), createDefaultUserData(null)));
		}
		else {
			fPoints.lastElement().point = new Point(x, y);
		}
		changed();
	}
}
