package com.renvaza.ihivision.gui.connection;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * This class takes care of properly displaying a connection between two network
 * elements.
 * 
 */
public abstract class EthernetLinePainter {

	/**
	 * Draw a line from start to end. If there is anything more to draw upon the
	 * line other than a simple line than the painter should also take care of
	 * it.
	 * 
	 * @param start
	 * @param end
	 * @param g
	 */
	abstract public void drawLine(Point start, Point end, Graphics g,
			int width, int status, int bendOffset);

	/**
	 * If this connection painter wants to display the bend handle, return true
	 * here.
	 */
	abstract public boolean hasBendHandle();

	/**
	 * Draws the line as an arc bent by bendOffset; connection states 3 and 4
	 * are drawn dashed.
	 */
	protected void drawBigLine(Graphics2D g, Point start, Point end, int size,
			int connectionState, int bendOffset) {

		// States 3 and 4 are dashed. State 3 uses 10 on and 10 off, and state 4 uses the pattern
		// 20, 7, 3, 7.
		boolean dashed = (connectionState == 3)
				|| (connectionState == 4);

		Stroke orgStroke = g.getStroke();

		if (dashed) {
			float[] dashPattern = { 20, 7, 3, 7 };
			if (connectionState == 3) {
				float[] dash = { 10, 10 };
				dashPattern = dash;
			}

			// The miter limit of 10 is required by this constructor, which must be at least 1,
			// even though bevel joins ignore it.
			BasicStroke st = new BasicStroke(size, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_BEVEL, 10, dashPattern, 0);
			g.setStroke(st);
		} else {
			BasicStroke st = new BasicStroke(size, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_BEVEL);
			g.setStroke(st);
		}

		int dx = end.x - start.x;
		int dy = end.y - start.y;
		double rot = Math.atan2(dy, dx);
		// The segment is rotated onto the positive x axis at start, so the arc is drawn
		// horizontally with width d. For start (0,0) and end (30,40), d is 50.
		int d = (int) Math.sqrt(dx * dx + dy * dy);
		AffineTransform org = g.getTransform();
		AffineTransform rt = (AffineTransform) org.clone();

		rt.concatenate(AffineTransform.getRotateInstance(rot, start.x, start.y));
		g.setTransform(rt);
		// A positive offset draws the upper half ellipse, from 0 to 180 degrees. Zero or a
		// negative offset draws the lower half. The height is 2 * |bendOffset|.
		if (bendOffset > 0) {
			g.drawArc(start.x, start.y - bendOffset, d, bendOffset * 2, 0, 180);
		} else {
			g.drawArc(start.x, start.y + bendOffset, d, -bendOffset * 2, 180,
					180);
		}

		// The caller's transform and stroke are restored, so the Graphics is handed back
		// unchanged.
		g.setTransform(org);
		g.setStroke(orgStroke);
	}
}
