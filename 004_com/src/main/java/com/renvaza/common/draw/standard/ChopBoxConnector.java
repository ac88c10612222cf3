package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Figure;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Ends a connection where the line from the other end to the centre of the owner crosses the
 * border of the owner's display box.
 */
public class ChopBoxConnector extends AbstractConnector {

	private static final long serialVersionUID = 1L;

	public ChopBoxConnector() {
	}

	public ChopBoxConnector(Figure owner) {
		super(owner);
	}

	/**
	 * The start is chopped towards the second point of the connection, or towards the centre of
	 * the end connector when the connection has no inner points.
	 */
	@Override
	public Point findStart(ConnectionFigure connection) {
		Connector end = connection.end();
		Point from = (end == null || connection.pointCount() > 2) ? connection.pointAt(1) : center(end.displayBox());
		return chop(owner(), from);
	}

	@Override
	public Point findEnd(ConnectionFigure connection) {
		Connector start = connection.start();
		Point from = (start == null || connection.pointCount() > 2) ? connection.pointAt(connection.pointCount() - 2)
				: center(start.displayBox());
		return chop(owner(), from);
	}

	/**
	 * @return the point where the line from the centre of the target to the given point leaves
	 *         the target's display box
	 */
	protected Point chop(Figure target, Point from) {
		Rectangle r = target.displayBox();
		double cx = r.getCenterX();
		double cy = r.getCenterY();
		double dx = from.x - cx;
		double dy = from.y - cy;
		if (dx == 0 && dy == 0) {
			return new Point((int) cx, (int) cy);
		}
		double sx = (dx == 0) ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
		double sy = (dy == 0) ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
		double s = Math.min(sx, sy);
		return new Point((int) Math.round(cx + dx * s), (int) Math.round(cy + dy * s));
	}

	private static Point center(Rectangle r) {
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}
}
