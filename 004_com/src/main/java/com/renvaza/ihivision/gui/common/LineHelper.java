/*
 * Draws a connection line's labels: a middle label centred on the line's offset midpoint, with an
 * optional gradient background or rounded frame and a small marker below it, plus start and end
 * labels near the line ends. Each draw stores the rectangles it painted, so displayBox can grow a
 * figure's bounds to cover them. The gradient image is cached until backgroundChanged drops it,
 * which the font, width, fill and frame setters do. When end labels are shown, draw reads the
 * points from setStartSegment and setEndSegment, so those must be set first.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.common.utils.Geometry;
import com.renvaza.common.utils.GradientImageHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

public class LineHelper implements Serializable {

	/**
	 * Shared by all instances; getNextCount hands out 1, 2, 3 and so on.
	 */
	private static int count = 1;

	private Rectangle textbox;

	private Rectangle startTextbox;

	private Rectangle endTextbox;

	/**
	 * Gradient built on the first filled draw at that draw's textbox size; null means build again.
	 */
	private Image labelBgImage;

	private Font font;

	private int lineWidth;

	private boolean filledBackground;

	private boolean drawFrame;

	/**
	 * Versatz für Beschriftung einer gebogenen Verbindungsline.
	 */
	private int bendOffset;
	
	private String label;

	private String startLabel;

	private String endLabel;

	/**
	 * The start and end segment points; sp1 anchors the start label and ep2 anchors the end label.
	 */
	private Point sp1;

	private Point ep1;

	private Point sp2;

	private Point ep2;

	private static final int BORDER = 4;

	public LineHelper(final Font font, final int lineWidth,
			final boolean filledBackground, final boolean drawFrame) {
		super();
		this.font = font;
		this.lineWidth = lineWidth;
		this.filledBackground = filledBackground;
		this.drawFrame = drawFrame;
	}

	public void setFont(Font font) {
		this.font = font;
		backgroundChanged();
	}

	public Font getFont() {
		return font;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		backgroundChanged();
	}

	public void setFilledBackground(boolean filledBackground) {
		this.filledBackground = filledBackground;
		backgroundChanged();
	}

	public boolean hasFilledBackground() {
		return filledBackground;
	}

	public void setBendOffset(int bendOffset) {
		this.bendOffset = bendOffset;
	}

	public void setStartSegment(Point p1, Point p2) {
		sp1 = p1;
		ep1 = p2;
	}

	public void setEndSegment(Point p1, Point p2) {
		sp2 = p1;
		ep2 = p2;
	}

	/**
	 * Returns the middle-label rectangle from the latest call that drew it, or null before any
	 * such call; the start and end rectangles are reset to null whenever their labels are hidden
	 * or empty.
	 */
	public Rectangle draw(Graphics g, boolean showLabels, boolean showEndLabels,
			Point p1, Point p2, Color lineColor, Color labelTextColor) {
		int dx = p2.x - p1.x;
		int dy = p2.y - p1.y;
		final Point bendOffsetPoint = Geometry.calcOffsetPoint(new Point(dx / 2, dy / 2), bendOffset);
		int labelPosX = p1.x + bendOffsetPoint.x;
		int labelPosY = p1.y + bendOffsetPoint.y;
		if (showLabels && label != null && label.length() > 0) {
			g.setFont(font);
			final int textHeight = font.getSize();
			final FontMetrics fm = g.getFontMetrics();
			final int textWidth = fm.stringWidth(label);
			if (textWidth != 0) {
				final int textPosX = labelPosX - (textWidth / 2);
				// Text sits above the label point, lifted by the border, 2 pixels and half the
				// line width. Example: label point (50,20), text width 50, font size 12 and
				// lineWidth 2 give text x 25, y 13 and textbox (21, -3, 58, 20).
				final int textPosY = labelPosY - BORDER - 2 - lineWidth / 2;
				// Textblock in der Hintergrundfarbe malen.
				g.setColor(lineColor);
				textbox = new Rectangle(textPosX - BORDER, textPosY - textHeight - BORDER,
						textWidth + (BORDER * 2), textHeight + (BORDER * 2));
				if (filledBackground) {
					if (labelBgImage == null) {
						labelBgImage = GradientImageHelper.createGradientImage(lineColor, textbox.width, textbox.height, BORDER);
					}
					g.drawImage(labelBgImage, textbox.x, textbox.y, null);
				} else if (drawFrame) {
					g.drawRoundRect(textbox.x, textbox.y, textbox.width, textbox.height, BORDER, BORDER);
				}
				g.setColor(labelTextColor);
				final int baseLine = textbox.y + textbox.height;
				// The font size serves as the text height, so the baseline is placed from the box
				// bottom minus the border and descent, plus 2.
				g.drawString(label, textPosX, baseLine - BORDER - fm.getDescent() + 2);
				g.setColor(lineColor);
				// 3x3 marker centred on the label point, just under the box.
				g.fillRect(labelPosX - 1, baseLine, 3, 3);
			}
		}
		if (showEndLabels && startLabel != null && startLabel.length() > 0) {
			final Point mp = new Point(p1.x + bendOffsetPoint.x, p1.y + bendOffsetPoint.y);
			startTextbox = drawLabel(g, font, sp1, mp, sp1, ep1, startLabel, lineColor
					.darker(), bendOffset);
		}
		else {
			startTextbox = null;
		}
		if (showEndLabels && endLabel != null && endLabel.length() > 0) {
			int dx2 = ep2.x - sp2.x;
			int dy2 = ep2.y - sp2.y;
			final Point offset = Geometry.calcOffsetPoint(new Point(dx2 / 2, dy2 / 2), bendOffset); //on the bend path (important!)
			final Point mp = new Point(sp2.x + offset.x, sp2.y + offset.y);
			// The end label is measured from ep2 with the segment reversed, so the bend offset is
			// negated to stay on the same side.
			endTextbox = drawLabel(g, font, ep2, mp, ep2, sp2, endLabel, lineColor
					.darker(), -bendOffset);
		}
		else {
			endTextbox = null;
		}
		return textbox;
	}

    /**
     * Places name near p1, shifted toward p2 by half their distance capped at 20 pixels, then
     * flips it to the left or above depending on segment direction and bend. Example: p1 (0,0), p2
     * (100,0), font size 12: the half vector (50,0) is scaled to (20,0), giving text at (23,15)
     * unless flipped.
     */
    protected Rectangle drawLabel(Graphics g, Font font, Point p1, Point p2,
			Point sp, Point ep, String name, Color color, int bendOffset) {
		if (name.length() == 0)
			return null;
		final FontMetrics fm = g.getFontMetrics();
		final int textWidth = fm.stringWidth(name);
		final int textHeight = font.getSize();
		int dx = p2.x - p1.x;
		int dy = p2.y - p1.y;
		int ddx = dx / 2;
		int ddy = dy / 2;
		double dsqr = Math.sqrt(ddx * ddx + ddy * ddy);
		final double maxLength = 20.0;
		if (dsqr > maxLength) {
			ddx = (int) (ddx * maxLength / dsqr);
			ddy = (int) (ddy * maxLength / dsqr);
		}
		int posX = p1.x + ddx + 3;
		int posY = p1.y + ddy + textHeight + 3;
		boolean invX = false;
		boolean invY = false;
		if (sp.x > ep.x)
			invX = true;
		if (sp.y < ep.y)
			invY = true;
		// On a bent line, steep segments flip the horizontal side when the signs of dx2*dy2 and
		// the offset differ; flatter segments choose above or below from whether dx2 and the
		// offset share a sign.
		if (bendOffset != 0) {
			int dx2 = ep.x - sp.x;
			int dy2 = ep.y - sp.y;
			if (Math.abs(dx2) < Math.abs(dy2)) {
				if (sign(dx2 * dy2) != sign(bendOffset))
					invX = !invX;
			} else {
				invY = sign(dx2) == sign(bendOffset);
			}
		}
		if (invX)
			posX = p1.x + ddx - textWidth - 3;
		if (invY)
			posY = p1.y + ddy - 3;
		final Rectangle r = new Rectangle(posX - 1, posY - textHeight, textWidth + 2, textHeight + 2);
		g.setColor(color);
		g.drawString(name, posX, posY);
		return r;
	}

	/**
	 * Zero counts as positive.
	 */
	private static int sign(int x) {
		return (x < 0) ? -1 : 1;
	}

	public void backgroundChanged() {
		labelBgImage = null;
	}

	public Rectangle displayBox(Rectangle rect) {
		if (textbox != null) {
			rect.add(textbox);
		}
		if (startTextbox != null) {
			rect.add(startTextbox);
		}
		if (endTextbox != null) {
			rect.add(endTextbox);
		}
		return rect;
	}

	public String getEndLabel() {
		return endLabel;
	}

	public String getStartLabel() {
		return startLabel;
	}

	public static int getNextCount() {
		return count++;
	}

	public void setStartLabel(String label) {
		this.startLabel = label;
	}

	public void setEndLabel(String label) {
		this.endLabel = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String name) {
		this.label = name;
	}

	public void setDrawFrame(boolean drawFrame) {
		this.drawFrame = drawFrame;
		backgroundChanged();
	}
}
