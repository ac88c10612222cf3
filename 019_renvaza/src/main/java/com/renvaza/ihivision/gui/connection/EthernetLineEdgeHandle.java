package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.figures.PolyLineFigure;
import com.renvaza.common.draw.figures.PolyLineHandle;
import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Locator;

import java.awt.Point;
import java.util.Enumeration;

/**
 * A line edge handle is the little circle at a point of a connection line that
 * can be used to alter its position.
 * 
 */
public class EthernetLineEdgeHandle extends PolyLineHandle {
	private EthernetLineDirect dragFigure;

	/**
	 * Creates a line edge handle.
	 * 
	 * @param owner
	 * @param l
	 * @param index
	 */
	public EthernetLineEdgeHandle(PolyLineFigure owner, Locator l, int index) {
		super(owner, l, index);
	}

	/*
	 * @see AbstractHandle#invokeStart(int, int, DrawingView)
	 */
	public void invokeStart(int x, int y, DrawingView view) {
		// The preview copy gets all of the owner's points, each with default user data built from
		// the original. The owner stays unchanged until invokeEnd.
		dragFigure = (EthernetLineDirect) owner().clone();
		int i = 0;
		for (Enumeration e = myOwner().pointInfos(); e.hasMoreElements();) {
			PolyLineFigure.PointInfo pi = (PolyLineFigure.PointInfo) e
					.nextElement();
			dragFigure.addPoint(pi.point.x, pi.point.y);

			dragFigure.setUserDataAt(i, dragFigure
					.createDefaultUserData(pi.userData));
			i++;
		}
		fAnchor = new Point(x, y);

		view.drawing().add(dragFigure);
	}

	/*
	 * @see AbstractHandle#invokeStep(int, int, int, int, DrawingView)
	 */
	public void invokeStep(int x, int y, int anchorX, int anchorY,
			DrawingView view) {
		// Only the preview moves while dragging, and x and y are used as absolute positions.
		dragFigure.setPointAt(new Point(x, y), getIndex());
	}

	/*
	 * @see AbstractHandle#invokeEnd(int, int, Drawing)
	 */
	public void invokeEnd(int dx, int dy, Drawing drawing) {
		// The point is read from the preview before the preview is removed, then applied to the
		// owner.
		Point p = dragFigure.pointAt(getIndex());
		drawing.remove(dragFigure);
		dragFigure = null;
		myOwner().setPointAt(p, getIndex());
	}

	public void invokeDoubleClick(int x, int y, DrawingView view) {
		PolyLineFigure line = (PolyLineFigure) owner();
		int idx = getIndex();
		Point p = line.pointAt(idx);
		// Joining at this point merges the two neighbouring segments, and the merged segment idx -
		// 1 is then straightened. The owner must be an EthernetLineDirect.
		line.joinSegments(p.x, p.y);
		((EthernetLineDirect) line).bend(idx - 1, 0);
	}
}
