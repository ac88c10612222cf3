package com.renvaza.common.draw.figures;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;
import com.renvaza.common.draw.standard.AbstractFigure;
import com.renvaza.common.draw.util.Geom;
import com.renvaza.common.draw.util.StorableInput;
import com.renvaza.common.draw.util.StorableOutput;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A line through a list of points, with optional decorations at its ends. Each point carries user
 * data for the segment that starts at it.
 */
public class PolyLineFigure extends AbstractFigure {

	private static final long serialVersionUID = 1L;

	/**
	 * A point of the line and the user data of the segment that starts at it.
	 */
	public static class PointInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public Point point;
		public Object userData;

		PointInfo(Point point, Object userData) {
			this.point = point;
			this.userData = userData;
		}
	}

	protected Vector<PointInfo> fPoints = new Vector<>();

	/**
	 * How far from the line a click still hits it.
	 */
	protected int fMaxClickDist = 4;

	private AbstractLineDecoration fStartDecoration;
	private AbstractLineDecoration fEndDecoration;
	private Color fFrameColor = Color.black;

	/**
	 * @return a handle for each point
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Vector handles() {
		Vector handles = new Vector();
		for (int i = 0; i < fPoints.size(); i++) {
			handles.add(new PolyLineHandle(this, locator(i), i));
		}
		return handles;
	}

	@Override
	public Rectangle displayBox() {
		if (fPoints.isEmpty()) {
			return new Rectangle();
		}
		Rectangle r = new Rectangle(pointAt(0));
		for (PointInfo pi : fPoints) {
			r.add(pi.point);
		}
		return r;
	}

	/**
	 * The box follows the points, so it cannot be set.
	 */
	@Override
	public void basicDisplayBox(Point origin, Point corner) {
		// the points define the box
	}

	@Override
	protected void basicMoveBy(int dx, int dy) {
		for (PointInfo pi : fPoints) {
			pi.point.translate(dx, dy);
		}
	}

	public int pointCount() {
		return fPoints.size();
	}

	/**
	 * @return the point itself, not a copy
	 */
	public Point pointAt(int i) {
		return fPoints.elementAt(i).point;
	}

	/**
	 * @return the points, first to last
	 */
	public Enumeration<Point> points() {
		Vector<Point> points = new Vector<>();
		for (PointInfo pi : fPoints) {
			points.add(pi.point);
		}
		return points.elements();
	}

	/**
	 * @return the points with their user data, first to last
	 */
	public Enumeration<PointInfo> pointInfos() {
		return new Vector<>(fPoints).elements();
	}

	/**
	 * @return a point with the default user data, for setPoints
	 */
	public PointInfo newPointInfo(Point p) {
		return new PointInfo(p, createDefaultUserData(null));
	}

	/**
	 * @param template the user data to copy, or null
	 * @return the user data of a new segment; none unless overridden
	 */
	protected Object createDefaultUserData(Object template) {
		return null;
	}

	public Object userDataAt(int i) {
		return fPoints.elementAt(i).userData;
	}

	public void setUserDataAt(int i, Object userData) {
		fPoints.elementAt(i).userData = userData;
	}

	public void addPoint(int x, int y) {
		willChange();
		fPoints.add(new PointInfo(new Point(x, y), createDefaultUserData(null)));
		changed();
	}

	public void setPointAt(Point p, int i) {
		willChange();
		fPoints.elementAt(i).point = p;
		changed();
	}

	public void insertPointAt(Point p, int i) {
		willChange();
		fPoints.insertElementAt(new PointInfo(p, createDefaultUserData(null)), i);
		changed();
	}

	public void removePointAt(int i) {
		willChange();
		fPoints.removeElementAt(i);
		changed();
	}

	/**
	 * Replaces all points.
	 */
	public void setPoints(List<PointInfo> points) {
		willChange();
		fPoints = new Vector<>(points);
		changed();
	}

	/**
	 * Removes the inner point at x, y, joining the two segments beside it.
	 *
	 * @return whether a point was removed
	 */
	public boolean joinSegments(int x, int y) {
		for (int i = 1; i < fPoints.size() - 1; i++) {
			Point p = pointAt(i);
			if (Geom.length(x, y, p.x, p.y) < 3) {
				removePointAt(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * @return a locator of the point with the given index
	 */
	public Locator locator(int i) {
		return new PolyLineLocator(i);
	}

	@Override
	public boolean containsPoint(int x, int y) {
		Rectangle bounds = displayBox();
		bounds.grow(fMaxClickDist, fMaxClickDist);
		if (!bounds.contains(x, y)) {
			return false;
		}
		for (int i = 0; i < fPoints.size() - 1; i++) {
			if (segmentContainsPoint(i, x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the point is within the click distance of segment i
	 */
	protected boolean segmentContainsPoint(int i, int x, int y) {
		Point p1 = pointAt(i);
		Point p2 = pointAt(i + 1);
		return Geom.lineContainsPoint(p1.x, p1.y, p2.x, p2.y, x, y, fMaxClickDist);
	}

	@Override
	public void draw(Graphics g) {
		g.setColor(getFrameColor());
		for (int i = 0; i < fPoints.size() - 1; i++) {
			Point p1 = pointAt(i);
			Point p2 = pointAt(i + 1);
			drawLine(g, p1.x, p1.y, p2.x, p2.y, i);
		}
		decorate(g);
	}

	/**
	 * Draws segment segmentNo from (x1, y1) to (x2, y2).
	 */
	protected void drawLine(Graphics g, int x1, int y1, int x2, int y2, int segmentNo) {
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draws the decorations at the ends.
	 */
	protected void decorate(Graphics g) {
		int n = fPoints.size();
		if (n < 2) {
			return;
		}
		if (fStartDecoration != null) {
			Point p1 = pointAt(0);
			Point p2 = pointAt(1);
			fStartDecoration.draw(g, p1.x, p1.y, p2.x, p2.y);
		}
		if (fEndDecoration != null) {
			Point p1 = pointAt(n - 1);
			Point p2 = pointAt(n - 2);
			fEndDecoration.draw(g, p1.x, p1.y, p2.x, p2.y);
		}
	}

	public AbstractLineDecoration getStartDecoration() {
		return fStartDecoration;
	}

	public void setStartDecoration(AbstractLineDecoration decoration) {
		fStartDecoration = decoration;
	}

	public AbstractLineDecoration getEndDecoration() {
		return fEndDecoration;
	}

	public void setEndDecoration(AbstractLineDecoration decoration) {
		fEndDecoration = decoration;
	}

	public Color getFrameColor() {
		return fFrameColor;
	}

	public void setFrameColor(Color color) {
		fFrameColor = color;
	}

	/**
	 * @return a copy with copies of the points
	 */
	@Override
	public Object clone() {
		PolyLineFigure copy = (PolyLineFigure) super.clone();
		copy.fPoints = new Vector<>();
		for (PointInfo pi : fPoints) {
			copy.fPoints.add(new PointInfo(new Point(pi.point), pi.userData));
		}
		return copy;
	}

	@Override
	public void write(StorableOutput dw) {
		super.write(dw);
		dw.writeInt(fPoints.size());
		for (PointInfo pi : fPoints) {
			dw.writeInt(pi.point.x);
			dw.writeInt(pi.point.y);
		}
	}

	@Override
	public void read(StorableInput dr) throws IOException {
		super.read(dr);
		int size = dr.readInt();
		fPoints = new Vector<>(size);
		for (int i = 0; i < size; i++) {
			int x = dr.readInt();
			int y = dr.readInt();
			fPoints.add(new PointInfo(new Point(x, y), createDefaultUserData(null)));
		}
	}

	/**
	 * Locates a point of a PolyLineFigure by its index.
	 */
	private static class PolyLineLocator implements Locator {

		private static final long serialVersionUID = 1L;

		private final int fIndex;

		PolyLineLocator(int index) {
			fIndex = index;
		}

		@Override
		public Point locate(Figure owner) {
			return new Point(((PolyLineFigure) owner).pointAt(fIndex));
		}
	}
}
