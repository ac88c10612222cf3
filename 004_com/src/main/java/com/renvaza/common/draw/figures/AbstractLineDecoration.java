package com.renvaza.common.draw.figures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.io.Serializable;
import java.util.List;

/**
 * A decoration drawn at one end of a line, e.g. an arrow tip: its shapes are filled with the fill
 * color and outlined with the border color.
 */
public abstract class AbstractLineDecoration implements Serializable {

	private static final long serialVersionUID = 1L;

	private Color fFillColor = Color.black;
	private Color fBorderColor = Color.black;

	/**
	 * Draws the decoration at the end (x1, y1) of the line that comes from (x2, y2).
	 */
	public void draw(Graphics g, int x1, int y1, int x2, int y2) {
		Graphics2D g2 = (Graphics2D) g;
		for (Shape shape : outline(x1, y1, x2, y2)) {
			if (fFillColor != null) {
				g2.setColor(fFillColor);
				g2.fill(shape);
			}
			if (fBorderColor != null) {
				g2.setColor(fBorderColor);
				g2.draw(shape);
			}
		}
	}

	/**
	 * @return the shapes of the decoration at the end (x1, y1) of the line from (x2, y2)
	 */
	public abstract List<Shape> outline(int x1, int y1, int x2, int y2);

	public Color getFillColor() {
		return fFillColor;
	}

	public void setFillColor(Color fillColor) {
		fFillColor = fillColor;
	}

	public Color getBorderColor() {
		return fBorderColor;
	}

	public void setBorderColor(Color borderColor) {
		fBorderColor = borderColor;
	}
}
