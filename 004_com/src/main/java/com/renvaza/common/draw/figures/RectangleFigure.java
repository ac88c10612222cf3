/*
 * Keeps a rectangle as its display box and paints a fill, then a frame over it; both colors can be
 * read and set by attribute name. The constructor and basicDisplayBox rebuild the box from two
 * corners, basicMoveBy moves it in place, and draw reads it through displayBox.
 */
package com.renvaza.common.draw.figures;

import com.renvaza.common.draw.standard.AbstractFigure;
import com.renvaza.common.draw.util.ColorMap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A rectangle, filled with its "FillColor" and framed with its "FrameColor" attribute.
 * ColorMap.COLOR_NONE leaves either out.
 */
public class RectangleFigure extends AbstractFigure {

	private static final long serialVersionUID = 1L;

	private Rectangle fDisplayBox;
	private Color fFillColor = new Color(0x70DB93);
	private Color fFrameColor = Color.black;

	public RectangleFigure(Point origin, Point corner) {
		basicDisplayBox(origin, corner);
	}

	@Override
	public void basicDisplayBox(Point origin, Point corner) {
		// Starting from origin and adding corner accepts corners in any order: origin (10,20) and
		// corner (4,5) give x 4, y 5, width 6, height 15.
		fDisplayBox = new Rectangle(origin);
		fDisplayBox.add(corner);
	}

	@Override
	public Rectangle displayBox() {
		return new Rectangle(fDisplayBox);
	}

	@Override
	protected void basicMoveBy(int dx, int dy) {
		fDisplayBox.translate(dx, dy);
	}

	/**
	 * Sets "FillColor" or "FrameColor" to a Color.
	 */
	public void setAttribute(String name, Object value) {
		if ("FillColor".equals(name)) {
			fFillColor = (Color) value;
		}
		else if ("FrameColor".equals(name)) {
			fFrameColor = (Color) value;
		}
		// Other names change no color but still call changed().
		changed();
	}

	/**
	 * @return the "FillColor" or "FrameColor", or null for other names
	 */
	public Object getAttribute(String name) {
		if ("FillColor".equals(name)) {
			return fFillColor;
		}
		if ("FrameColor".equals(name)) {
			return fFrameColor;
		}
		return null;
	}

	@Override
	public void draw(Graphics g) {
		if (!ColorMap.COLOR_NONE.equals(fFillColor)) {
			g.setColor(fFillColor);
			drawBackground(g);
		}
		if (!ColorMap.COLOR_NONE.equals(fFrameColor)) {
			g.setColor(fFrameColor);
			drawFrame(g);
		}
	}

	public void drawBackground(Graphics g) {
		Rectangle r = displayBox();
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	public void drawFrame(Graphics g) {
		Rectangle r = displayBox();
		// drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline on the
		// pixels fillRect fills.
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
