package com.renvaza.common.draw.util;

/**
 * Geometric helpers for figures and connections.
 */
public class Geom {

	private Geom() {
	}

	/**
	 * @return the distance between the two points, truncated to a whole number
	 */
	public static long length(int x1, int y1, int x2, int y2) {
		return (long) Math.sqrt(length2(x1, y1, x2, y2));
	}

	private static long length2(int x1, int y1, int x2, int y2) {
		long dx = x2 - x1;
		long dy = y2 - y1;
		return dx * dx + dy * dy;
	}

	/**
	 * Tests whether the point (px, py) lies within the tolerance of the line segment from (x1, y1)
	 * to (x2, y2).
	 */
	public static boolean lineContainsPoint(int x1, int y1, int x2, int y2, int px, int py, int tolerance) {
		long segment = length2(x1, y1, x2, y2);
		double t = 0;
		if (segment > 0) {
			t = ((double) (px - x1) * (x2 - x1) + (double) (py - y1) * (y2 - y1)) / segment;
			t = Math.max(0, Math.min(1, t));
		}
		double nx = x1 + t * (x2 - x1);
		double ny = y1 + t * (y2 - y1);
		double dx = px - nx;
		double dy = py - ny;
		return dx * dx + dy * dy <= (double) tolerance * tolerance;
	}
}
