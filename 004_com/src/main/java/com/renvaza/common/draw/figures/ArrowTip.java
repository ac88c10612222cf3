package com.renvaza.common.draw.figures;

import java.awt.Polygon;
import java.awt.Shape;
import java.util.List;

/**
 * A filled arrow tip at the end of a line.
 */
public class ArrowTip extends AbstractLineDecoration {

	private static final long serialVersionUID = 1L;

	/**
	 * Half the opening angle of the tip, in radians.
	 */
	private static final double ANGLE = 0.35;

	private static final double LENGTH = 15;

	@Override
	public List<Shape> outline(int x1, int y1, int x2, int y2) {
		double direction = Math.atan2(y2 - y1, x2 - x1);
		Polygon tip = new Polygon();
		tip.addPoint(x1, y1);
		tip.addPoint(x1 + (int) Math.round(LENGTH * Math.cos(direction + ANGLE)),
				y1 + (int) Math.round(LENGTH * Math.sin(direction + ANGLE)));
		tip.addPoint(x1 + (int) Math.round(LENGTH * Math.cos(direction - ANGLE)),
				y1 + (int) Math.round(LENGTH * Math.sin(direction - ANGLE)));
		return List.of(tip);
	}
}
