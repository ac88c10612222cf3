package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.figures.AbstractLineDecoration;
import com.renvaza.ihivision.model.corba.project.MediaType;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * This line decoration paints a small shape onto the given line. The shape
 * depends on the media type and on whether the line is monitored.
 * 
 */
public class EthernetBullet extends AbstractLineDecoration {

	private boolean monitored;

	private MediaType mediaType;

	/**
	 * Half the edge length of a bullet.
	 */
	public static final int RADIUS = 4;

	public EthernetBullet() {
		this.mediaType = MediaType.MT_UNKNOWN;
	}

	public void setMonitored(boolean monitored) {
		this.monitored = monitored;
	}

	public boolean isMonitored() {
		return monitored;
	}

	/**
	 * Updates the outline of this decorator.
	 * 
	 * @see com.renvaza.common.draw.figures.AbstractLineDecoration#outline(int, int, int, int)
	 */
	public List<Shape> outline(int x1, int y1, int x2, int y2) {
		// Only the start point is used; x2 and y2 do not affect the shape.
		return getOutline(x1, y1, monitored, mediaType);
	}

	/**
	 * Gets an outline for the given coordinates.
	 */
	public static List<Shape> getOutline(int x1, int y1, boolean monitored,
			MediaType mediaType) {
		List<Shape> shapes = new ArrayList<Shape>();
		// A monitored line gets a filled shape chosen by media type. Any value not listed,
		// including unknown, falls to the triangle in default.
		if (monitored) {
			switch (mediaType.value()) {
			default: /* triangle */
				Polygon shape = new Polygon();
				shape.addPoint(x1 - RADIUS, y1);
				shape.addPoint(x1 + RADIUS, y1 - RADIUS);
				shape.addPoint(x1 + RADIUS, y1 + RADIUS);
				shapes.add(shape);
				break;
			case 2: /* copper: square */
				shape = new Polygon();
				shape.addPoint(x1 + RADIUS, y1 + RADIUS);
				shape.addPoint(x1 + RADIUS, y1 - RADIUS);
				shape.addPoint(x1 - RADIUS, y1 - RADIUS);
				shape.addPoint(x1 - RADIUS, y1 + RADIUS);
				shapes.add(shape);
				break;
			case 3: /* fiber: round */
				// Sweeping the full 360 degrees turns the arc into a circle of diameter 2 *
				// RADIUS.
				Shape arc = new Arc2D.Double(x1 - RADIUS, y1 - RADIUS,
						2 * RADIUS, 2 * RADIUS, 0, 360, Arc2D.CHORD);
				shapes.add(arc);
				break;
			case 4: /* wireless: diamond */
				shape = new Polygon();
				shape.addPoint(x1 + RADIUS, y1);
				shape.addPoint(x1, y1 + RADIUS);
				shape.addPoint(x1 - RADIUS, y1);
				shape.addPoint(x1, y1 - RADIUS);
				shapes.add(shape);
				break;
			}
		} else {
			// An unmonitored line gets an open square made of four separate edge lines instead of
			// a filled polygon.
			Line2D.Double line = new Line2D.Double(x1 - RADIUS, y1 - RADIUS, x1
					+ RADIUS, y1 - RADIUS);
			shapes.add(line);
			line = new Line2D.Double(x1 + RADIUS, y1 - RADIUS, x1 + RADIUS, y1
					+ RADIUS);
			shapes.add(line);
			line = new Line2D.Double(x1 + RADIUS, y1 + RADIUS, x1 - RADIUS, y1
					+ RADIUS);
			shapes.add(line);
			line = new Line2D.Double(x1 - RADIUS, y1 + RADIUS, x1 - RADIUS, y1
					- RADIUS);
			shapes.add(line);
		}
		return shapes;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public static String getMediaTypeName(MediaType mediaType) {
		switch (mediaType.value()) {
		case 2:
			return "PSM_COPPER";
		case 3:
			return "PSM_FIBER";
		case 1:
			return "PSM_UNKNOWN";
		case 4:
			return "PSM_WIRELESS";
		}
		// Values outside 1 to 4 return null, and getToolTip passes that null on.
		return null;
	}

	/**
	 * Returns the tooltip for this decoration.
	 */
	public String getToolTip() {
		if (!monitored)
			return "PSM_UNMANAGED";
		return getMediaTypeName(mediaType);
	}
}
