/*
 * Maps a figure to a point in or on its display box: the box's width and height are scaled by two
 * fixed fractions and added to its top-left corner. The static factories give four corners and the
 * middle of the right edge.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Locates a point at a fraction of the owner's display box, e.g. 1 and 0.5 for the middle of the
 * right edge.
 */
public class RelativeLocator implements Locator {

	private static final long serialVersionUID = 1L;

	private final double fRelativeX;
	private final double fRelativeY;

	public RelativeLocator(double relativeX, double relativeY) {
		fRelativeX = relativeX;
		fRelativeY = relativeY;
	}

	@Override
	public Point locate(Figure owner) {
		Rectangle r = owner.displayBox();
		// Each product is truncated toward zero, so a box at x 10 with width 5 and fraction 0.5
		// gives 10 + 2 = 12. Fractions outside 0 to 1 give points beyond the box.
		return new Point(r.x + (int) (r.width * fRelativeX), r.y + (int) (r.height * fRelativeY));
	}

	public static Locator east() {
		return new RelativeLocator(1.0, 0.5);
	}

	public static Locator northEast() {
		return new RelativeLocator(1.0, 0.0);
	}

	public static Locator northWest() {
		return new RelativeLocator(0.0, 0.0);
	}

	public static Locator southEast() {
		return new RelativeLocator(1.0, 1.0);
	}

	public static Locator southWest() {
		return new RelativeLocator(0.0, 1.0);
	}
}
