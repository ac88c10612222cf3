/*
 * Draws the link between two points as a chain of zigzag flashes rather than one straight line,
 * with each flash made of three strokes through the inherited drawBigLine.
 */
package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.util.Geom;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * draw wireless connection
 *
 */
public class EthernetLineWirelessPainter extends EthernetLinePainter
{
	private final static int MAX_FLASH_SIZE = 100;

	public void drawLine(Point start, Point end, Graphics g, int direction, int connectionState, int healthIdx)
	{
		long length = Geom.length(start.x, start.y, end.x, end.y);
		// One flash per full 100 units of length plus one: for example, length 250 gives 3
		// flashes, and length 0 still gives 1.
		int shapeCount = (int)(length / MAX_FLASH_SIZE) + 1;
		int dx = end.x - start.x;
		int dy = end.y - start.y;
		double singleDx = dx / shapeCount;
		double singleDy = dy / shapeCount;
		// Using dy for the x offset and dx for the y offset gives a vector perpendicular to the
		// segment, scaled to an eighth of it; the tenth-length terms shift the side points along
		// the segment.
		int deltaX = (int)(singleDy / 8);
		int deltaY = (int)(singleDx / 8);
		int deltaX2 = (int)(singleDx / 10);
		int deltaY2 = (int)(singleDy / 10);
		// each segment is drawn as a zigzag flash: start -> side point 1 -> side point 2 -> end
		for (int i = 0; i < shapeCount; i++)
		{
			Point startPoint = new Point(start.x + (int)(i * singleDx), start.y + (int)(i * singleDy));
			Point endPoint = new Point(start.x + (int)((i+1) * singleDx), start.y + (int)((i+1) * singleDy));
			Point middlePoint = new Point((endPoint.x + startPoint.x) / 2, (endPoint.y + startPoint.y) / 2);
			Point endPoint1 = new Point(middlePoint.x + deltaX + deltaX2, middlePoint.y - deltaY + deltaY2);
			// The two side points sit on opposite sides of the midpoint, so each flash crosses the
			// straight line once.
			Point endPoint2 = new Point(middlePoint.x - deltaX - deltaX2, middlePoint.y + deltaY - deltaY2);
			drawBigLine((Graphics2D)g, startPoint, endPoint1, direction, connectionState, 0);
			drawBigLine((Graphics2D)g, endPoint1, endPoint2, direction, connectionState, 0);
			drawBigLine((Graphics2D)g, endPoint2, endPoint, direction, connectionState, 0);
		}
	}
	
	/**
	 * Reports that a wireless link has no bend handle.
	 */
	public boolean hasBendHandle()
	{
		return false;
	}
}
