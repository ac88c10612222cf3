package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.standard.AbstractHandle;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.Geometry;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A line bend handle is the little circle in the middle of a connection line
 * that allows the line to be either bend, or segmented. In bend mode it shows
 * the bend image, otherwise the fold image.
 * 
 */
public class EthernetLineBendHandle extends AbstractHandle {
	private Point currentPos;

	private Point originalPos;

	private Point lineMiddle;

	private Point basePoint;

	private EthernetLineDirect dragLine;

	private int bendOffset;

	private Drawing drawing;

	private boolean bendMode = false;

	/**
	 * This handle sits on the segment between point segmentNo and point segmentNo + 1 of the
	 * owner.
	 */
	private final int segmentNo;

	private static BufferedImage foldImage;

	private static BufferedImage bendImage;

	private boolean stepped;

	/**
	 * Creates an bend handle for a given line and bend segment.
	 * 
	 * @param owner
	 * @param segmentNo
	 *            - the number of the bend segment this handle represents
	 */
	public EthernetLineBendHandle(EthernetLineDirect owner, int segmentNo) {
		super(owner);
		this.segmentNo = segmentNo;
	}

	public boolean isBendMode() {
		return bendMode;
	}

	public void setBendMode(boolean bm) {
		this.bendMode = bm;
	}

	/*
	 * @see AbstractHandle#invokeStart(int, int, DrawingView)
	 */
	public void invokeStart(int x, int y, DrawingView view) {
		drawing = view.drawing();

		// Called while currentPos is null, locate() also fills lineMiddle and basePoint, which
		// invokeStep relies on.
		this.originalPos = locate();
		this.currentPos = locate();

		EthernetLineDirect l = (EthernetLineDirect) owner();
		// The preview line gets the segment's end points, plus the handle position as a middle
		// point in fold mode, and is shown until invokeEnd removes it. The owner is not changed
		// during the drag.
		dragLine = (EthernetLineDirect) l.clone();
		Point p = l.pointAt(segmentNo);
		dragLine.addPoint(p.x, p.y);
		if (!bendMode) {
			dragLine.addPoint(originalPos.x, originalPos.y);
		}
		p = l.pointAt(segmentNo + 1);
		dragLine.addPoint(p.x, p.y);
		if (bendMode) {
			dragLine.bend(0, l.getBendOffset(segmentNo));
		}

		drawing.add(dragLine);
		stepped = false;
	}

	/*
	 * @see AbstractHandle#invokeDoubleClick(int, int, DrawingView)
	 */
	public void invokeDoubleClick(int x, int y, DrawingView view) {
		// A double click in bend mode straightens the segment by setting its offset to 0.
		if (bendMode) {
			((EthernetLineDirect) owner()).bend(segmentNo, 0);
		}
	}

	/*
	 * @see AbstractHandle#invokeStep(int, int, Drawing)
	 */
	public void invokeStep(int dx, int dy, Drawing drawing) {
		stepped = true;
		if (bendMode) {
			// The drag position is taken relative to the segment start, matching the relative
			// lineMiddle.
			Point cp = new Point(originalPos.x + dx - basePoint.x, originalPos.y
					+ dy - basePoint.y);
			bendOffset = calcBendOffset(lineMiddle, cp);
			Point p = Geometry.calcOffsetPoint(lineMiddle, bendOffset);
			// The handle snaps to the perpendicular offset point instead of following the mouse
			// freely.
			currentPos = new Point(basePoint.x + p.x, basePoint.y + p.y);

			dragLine.bend(0, bendOffset);
		} else {
			Point np = new Point(originalPos.x + dx, originalPos.y + dy);

			// In fold mode, only the preview's middle point (index 1) moves.
			dragLine.setPointAt(np, 1);
		}
	}

	/*
	 * @see AbstractHandle#invokeEnd(int, int, Drawing)
	 */
	public void invokeEnd(int dx, int dy, Drawing drawing) {
		drawing.remove(dragLine);
		// A click without a drag leaves the owner line unchanged.
		if (!stepped) {
			currentPos = null;
			return;
		}

		EthernetLineDirect l = (EthernetLineDirect) owner();
		if (bendMode) {
			l.bend(segmentNo, bendOffset);
		} else {
			Point np = new Point(originalPos.x + dx, originalPos.y + dy);
			// Folding straightens the segment, then inserts the dropped point after segmentNo,
			// splitting the segment in two.
			l.bend(segmentNo, 0);
			l.insertPointAt(np, segmentNo + 1);
			l.invalidate();
		}
		// Clearing currentPos makes locate() compute the position from the line again.
		currentPos = null;
		originalPos = null;
		lineMiddle = null;
		basePoint = null;
		dragLine = null;
		stepped = false;
	}

	/**
	 * Returns the current position of the handle.
	 * 
	 * @return the current position of the handle.
	 */
	public Point locate() {
		if (currentPos == null)
			return EthernetLineBendHandle.locateBendHandle(
					(EthernetLineDirect) owner(), segmentNo, this);
		return currentPos;
	}

	/**
	 * Utility function to locate a bend handle.
	 * 
	 * @param el
	 *            - the line
	 * @param segmentNo
	 *            - the segment to put the bend handle on
	 * @param handle
	 *            - the handle instance, if we want to update the object states
	 * @return the location of the bend handle
	 */
	public static Point locateBendHandle(EthernetLineDirect el, int segmentNo,
			EthernetLineBendHandle handle) {
		int bendOffset = el.getBendOffset(segmentNo);
		Point p1 = el.pointAt(segmentNo);
		Point p2 = el.pointAt(segmentNo + 1);

		// This is half the segment vector relative to p1, not an absolute point. For p1 (10,10)
		// and p2 (50,30) it is (20,10).
		Point lineMiddle = new Point((p2.x - p1.x) / 2, (p2.y - p1.y) / 2);
		Point p = Geometry.calcOffsetPoint(lineMiddle, bendOffset);

		if (handle != null) {
			handle.lineMiddle = lineMiddle;
			handle.basePoint = p1;
		}

		return new Point(p1.x + p.x, p1.y + p.y);
	}

	/**
	 * Utility function to locate a bend handle.
	 * 
	 * @param el
	 *            - the line
	 * @param segNumber
	 *            - the segment to put the bend handle on
	 * @return the correct location of the bend handle
	 */
	public static Point locateBendHandle(EthernetLineDirect el, int segNumber) {
		return locateBendHandle(el, segNumber, null);
	}

	/**
	 * This converts the mouse displacement from the segment middle into a perpendicular offset,
	 * scaled by the half-length d. For lineMiddle (30,0) and mouse (30,-10), d is 30 and the
	 * result is 10.
	 */
	public static int calcBendOffset(Point lineMiddle, Point mousePos) {
		double x = lineMiddle.x;
		double y = lineMiddle.y;
		double d = Math.sqrt(x * x + y * y);

		int dx = mousePos.x - lineMiddle.x;
		int dy = mousePos.y - lineMiddle.y;

		int bendX = (int) ((dx * d) / lineMiddle.y);
		int bendY = (int) ((-dy * d) / lineMiddle.x);

		// The chosen branch divides by the larger component of lineMiddle. For a zero-length
		// segment, 0.0/0 gives NaN, which casts to 0.
		if (Math.abs(lineMiddle.x) > Math.abs(lineMiddle.y)) {
			return bendY;
		} else {
			return bendX;
		}
	}

	/*
	 * @see AbstractHandle#draw(Graphics)
	 */
	public void draw(Graphics g) {
		Rectangle r = displayBox();

		BufferedImage img;
		if (bendMode) {
			g.setColor(Color.yellow);
			img = getBendImage();
		} else {
			g.setColor(Color.cyan);
			img = getFoldImage();
		}
		// The image is centred on the handle box, and the oval is then painted over it.
		g.drawImage(img, r.x - img.getWidth() / 2 + r.width / 2, r.y
				- img.getHeight() / 2 + r.height / 2, null);
		g.fillOval(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.drawOval(r.x, r.y, r.width, r.height);
	}

	private synchronized BufferedImage getBendImage() {
		// The image is cached for all handles and loaded once with the icon theme in effect at
		// first use.
		if (bendImage == null) {
			String it = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
			bendImage = Iconkit.instance().getImage(it + "map/bendHandle.png");
		}
		return bendImage;
	}

	private synchronized BufferedImage getFoldImage() {
		if (foldImage == null) {
			String it = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
			foldImage = Iconkit.instance().getImage(it + "map/foldHandle.png");
		}
		return foldImage;
	}
}
