package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;

import java.awt.Point;

/**
 * Locates a point at an offset from the point of a base locator.
 */
public class OffsetLocator implements Locator {

	private static final long serialVersionUID = 1L;

	private final Locator fBase;
	private int fOffsetX;
	private int fOffsetY;

	public OffsetLocator(Locator base) {
		fBase = base;
	}

	/**
	 * Sets the offset from the base point.
	 */
	public void moveTo(int x, int y) {
		fOffsetX = x;
		fOffsetY = y;
	}

	@Override
	public Point locate(Figure owner) {
		Point p = fBase.locate(owner);
		p.translate(fOffsetX, fOffsetY);
		return p;
	}
}
