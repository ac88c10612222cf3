/*
 * Holds one line of text at an origin and measures its display box from the font on each call.
 * Only the origin is stored, so basicDisplayBox ignores the corner.
 */
package com.renvaza.common.draw.figures;

import com.renvaza.common.draw.standard.AbstractFigure;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/**
 * A line of text whose top left corner is the origin of its display box.
 */
public class TextFigure extends AbstractFigure {

	private static final long serialVersionUID = 1L;

	/**
	 * One context, with antialiasing and fractional metrics, serves every measurement without
	 * needing a Graphics.
	 */
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private int fOriginX;
	private int fOriginY;
	private String fText = "";
	private final Font fFont = new Font("SansSerif", Font.PLAIN, 12);
	private final Color fTextColor = Color.black;

	public String getText() {
		return fText;
	}

	public void setText(String text) {
		willChange();
		// Null becomes empty text, so measuring and drawing never see null.
		fText = (text == null) ? "" : text;
		changed();
	}

	@Override
	public void basicDisplayBox(Point origin, Point corner) {
		fOriginX = origin.x;
		fOriginY = origin.y;
	}

	@Override
	public Rectangle displayBox() {
		int width = (int) Math.ceil(fFont.getStringBounds(fText, FRC).getWidth());
		int height = (int) Math.ceil(fFont.getLineMetrics(fText, FRC).getHeight());
		return new Rectangle(fOriginX, fOriginY, width, height);
	}

	@Override
	protected void basicMoveBy(int dx, int dy) {
		fOriginX += dx;
		fOriginY += dy;
	}

	@Override
	public void draw(Graphics g) {
		LineMetrics metrics = fFont.getLineMetrics(fText, FRC);
		g.setFont(fFont);
		g.setColor(fTextColor);
		// drawString takes the baseline, so adding the ascent puts the top of the text at the
		// origin, matching displayBox.
		g.drawString(fText, fOriginX, fOriginY + Math.round(metrics.getAscent()));
	}
}
