package com.renvaza.ihivision.gui.connection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Paints an Ethernet connection as a single line or arc.
 * 
 */
public class EthernetLineDirectPainter extends EthernetLinePainter {

	/**
	 * @see com.renvaza.ihivision.gui.connection.EthernetLinePainter#drawLine(Point,
	 *      Point, Graphics, int, int, int)
	 */
	public void drawLine(Point start, Point end, Graphics g, int size,
			int connectionState, int bendOffset) {
		// The whole connection is drawn as one arc between start and end, bent by bendOffset.
		drawBigLine((Graphics2D) g, start, end, size, connectionState,
				bendOffset);
	}

	public boolean hasBendHandle() {
		// Returning true makes this line show a bend handle.
		return true;
	}
}
