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

/**
 * Lays out and paints a line's centre label and the labels near its two ends. It keeps the boxes
 * from the last draw so displayBox can grow a repaint area around them.
 */
public class LineHelper implements Serializable{
	/**
	 * Shared by all instances. getNextCount returns the current value and then increments it,
	 * starting at 1.
	 */
	private static int count = 1;


	private Rectangle textbox;
	private Rectangle startTextbox;
	private Rectangle endTextbox;
	private transient Image labelBgImage;

	private Font font;
	private int lineWidth;
	private boolean filledBackground;
	private boolean drawFrame;

	private int bendOffset;
	private String label;
	private String startLabel;
	private String endLabel;

	private Point sp1;
	private Point ep1;
	private Point sp2;
	private Point ep2;

	private static final int BORDER = 4;

	/**
	 * constructor
	 * 
	 * @param font
	 * @param lineWidth
	 * @param filledBackground
	 * @param drawFrame
	 */
	public LineHelper(Font font, int lineWidth, boolean filledBackground, boolean drawFrame) {
		this.font = font;
		this.lineWidth = lineWidth;
		this.filledBackground = filledBackground;
		this.drawFrame = drawFrame;
	}

	/**
	 * sets new font
	 * 
	 * @param font
	 */
	public void setFont(Font font) {
		this.font = font;
		backgroundChanged();
	}

	/**
	 * gets font
	 * 
	 * @return font
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * sets new line width
	 * 
	 * @param lineWidth
	 */
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		backgroundChanged();
	}

	/**
	 * sets flag to draw filled background
	 * 
	 * @param filledBackground
	 */
	public void setFilledBackground(boolean filledBackground) {
		this.filledBackground = filledBackground;
		backgroundChanged();
	}

	/**
	 * queries filled background state
	 * 
	 * @return true if background is filled
	 */
	public boolean hasFilledBackground() {
		return filledBackground;
	}

	/**
	 * sets bend offset
	 * 
	 * @param bendOffset
	 */
	public void setBendOffset(int bendOffset) {
		this.bendOffset = bendOffset;
	}

	/**
	 * sets start segment coordinates
	 * 
	 * @param sp1
	 * @param ep1
	 */
	public void setStartSegment(Point sp1, Point ep1) {
		this.sp1 = sp1;
		this.ep1 = ep1;
	}

	/**
	 * sets end segment coordinates
	 * 
	 * @param sp2
	 * @param ep2
	 */
	public void setEndSegment(Point sp2, Point ep2) {
		this.sp2 = sp2;
		this.ep2 = ep2;
	}

	/**
	 * draws displayLabel
	 * 
	 * @param g
	 * @param drawLabel
	 * @param drawEndPointLabels
	 * @param sp
	 * @param ep
	 * @param frameColor
	 * @param textColor
	 * @return label rectangle
	 */
	public Rectangle draw(Graphics g, boolean drawLabel, boolean drawEndPointLabels, Point sp, Point ep, Color frameColor, Color textColor) {
		int dx = ep.x - sp.x;
		int dy = ep.y - sp.y;

		// The anchor is half the sp-to-ep vector, passed through Geometry.calcOffsetPoint with
		// bendOffset and added to sp. For example, sp (0,0) and ep (100,40) give the half-vector
		// (50,20). Integer division truncates toward zero.
		Point lp = Geometry.calcOffsetPoint(new Point(dx / 2, dy / 2), bendOffset);
		int mx = sp.x + lp.x;
		int my = sp.y + lp.y;

		// displayLabel display
		if (drawLabel && (label != null) && (label.length() > 0)) {
			g.setFont(font);
			int fs = font.getSize();
			FontMetrics fm = g.getFontMetrics();
			int fw = fm.stringWidth(label);
			// A label that measures 0 px wide draws nothing and leaves textbox at its previous
			// value.
			if (fw != 0) {
				int x = mx - fw / 2;
				// The baseline sits above the anchor by the border, 2 px and half the line width.
				// For example, my=100 and lineWidth=4 give y=100-4-2-2=92.
				int y = my - BORDER - 2 - lineWidth / 2;
				g.setColor(frameColor);

				// The text area is padded by BORDER on every side. For example, fw=40 and fs=12
				// give a 48x20 box at (x-4, y-16).
				textbox = new Rectangle(x - BORDER, y - fs - BORDER, fw + 2 * BORDER, fs + 2 * BORDER);

				if (filledBackground) {
					// The gradient is built at the size of the box at that moment and reused until
					// backgroundChanged() clears it.
					if (labelBgImage == null) {
						labelBgImage = GradientImageHelper.createGradientImage(frameColor, textbox.width, textbox.height, 4);
					}
					g.drawImage(labelBgImage, textbox.x, textbox.y, null);
				} else if (drawFrame) {
					g.drawRoundRect(textbox.x, textbox.y, textbox.width, textbox.height, 4, 4);
				}

				g.setColor(textColor);
				int bottom = textbox.y + textbox.height;
				// The baseline is measured up from the box bottom: padding and font descent are
				// taken off, then 2 px are added back.
				g.drawString(label, x, bottom - BORDER - fm.getDescent() + 2);
				g.setColor(frameColor);
				// Draws a 3x3 marker centred on mx, directly under the box.
				g.fillRect(mx - 1, bottom, 3, 3);
			}
		}

		// start segment label display
		if (drawEndPointLabels && (startLabel != null) && (startLabel.length() > 0)) {
			int mx1 = sp.x + lp.x;
			int my1 = sp.y + lp.y;

			Point handlePos1 = new Point(mx1, my1);
			// The start label needs sp1 and ep1 set beforehand. The label is pulled from sp1
			// toward the centre-label anchor.
			startTextbox = drawLabel(g, font, sp1, handlePos1, sp1, ep1, startLabel, frameColor.darker(), bendOffset);
		} else {
			startTextbox = null;
		}

		// end segment label display
		if (drawEndPointLabels && (endLabel != null) && (endLabel.length() > 0)) {
			int dx2 = ep2.x - sp2.x;
			int dy2 = ep2.y - sp2.y;

			Point lp2 = Geometry.calcOffsetPoint(new Point(dx2 / 2, dy2 / 2), bendOffset);
			int mx2 = sp2.x + lp2.x;
			int my2 = sp2.y + lp2.y;

			Point handlePos2 = new Point(mx2, my2);
			// The segment is read from ep2 to sp2, which reverses its direction, so the bend sign
			// is flipped as well.
			endTextbox = drawLabel(g, font, ep2, handlePos2, ep2, sp2, endLabel, frameColor.darker(), -bendOffset);
		} else {
			endTextbox = null;
		}
		// Returns the box of the last painted centre label. It is not cleared when drawLabel is
		// false, so it may be null or stale.
		return textbox;
	}

	/**
	 * draws end-points labels
	 * 
	 * @param g
	 * @param font
	 * @param p1
	 * @param p2
	 * @param l1
	 * @param l2
	 * @param s
	 * @param textColor
	 * @param bendOffset
	 * @return bounding rectangular
	 */
	protected Rectangle drawLabel(Graphics g, Font font, Point p1, Point p2, Point l1, Point l2, String s, Color textColor, int bendOffset) {
		// Places s beside p1 and pulls it toward p2 by half the distance, capped at 20 px. The
		// side is chosen from the l1-to-l2 slope and the bend. The width comes from g's current
		// font metrics; the font argument only supplies the height.
		if (s.length() == 0) {
			return null;
		}

		int sw = g.getFontMetrics().stringWidth(s);
		int fs = font.getSize();

		int dx = p2.x - p1.x;
		int dy = p2.y - p1.y;
		int ox = dx / 2;
		int oy = dy / 2;

		// limit max offset, because for longer hops
		// labels might overlap target boxes
		double dist = Math.sqrt(ox * ox + oy * oy);
		// For example, a half-offset of (30,40) has length 50 and is scaled to (12,16).
		double dmax = 20;
		if (dist > dmax) {
			ox = (int) (ox * dmax / dist);
			oy = (int) (oy * dmax / dist);
		}

		// base coords
		int x = p1.x + ox + 3;
		int y = p1.y + oy + fs + 3;

		// adjust according to line slope
		boolean leftBound = false;
		boolean downBound = false;
		// By default the text goes right of and below the anchor. leftBound moves it to the left.
		// downBound moves the baseline to 3 px above the anchor.
		leftBound = l1.x > l2.x;
		downBound = l1.y < l2.y;

		// adjust according to line bend
		if (bendOffset != 0) {
			int dlx = l2.x - l1.x;
			int dly = l2.y - l1.y;

			// For steep segments, the horizontal side flips when the bend sign differs from the
			// slope sign. For flat segments, the vertical side follows the sign of dx and the
			// bend.
			if (Math.abs(dlx) < Math.abs(dly)) {
				if (sign(dlx * dly) != sign(bendOffset)) {
					leftBound = !leftBound;
				}
			} else {
				downBound = (sign(dlx) == sign(bendOffset));
			}
		}

		if (leftBound) {
			x = p1.x + ox - sw - 3;
		}

		if (downBound) {
			y = p1.y + oy - 3;
		}

		// bounding rectangular
		Rectangle box = new Rectangle(x - 1, y - fs, sw + 2, fs + 2);

		// paint label text
		g.setColor(textColor);
		g.drawString(s, x, y);

		return box;
	}

	/**
	 * returns -1 or +1 depending on the sign of <I>num</I>
	 * 
	 * @param num
	 * @return sign
	 */
	private static int sign(int num) {
		// Zero counts as positive.
		if (num < 0) {
			return -1;
		}
		return 1;
	}

	/**
	 * flushes stored background image, thus forcing it to be re-created on the next draw
	 */
	public void backgroundChanged() {
		labelBgImage = null;
	}

	/**
	 * adds the rectangles of the label and the end-points labels to the given rectangle
	 * 
	 * @param box
	 * @return rectangle same as incoming one
	 */
	public Rectangle displayBox(Rectangle box) {
		// Modifies box in place and returns the same object. Only boxes from the most recent draw
		// are added.
		if (textbox != null) {
			box.add(textbox);
		}
		if (startTextbox != null) {
			box.add(startTextbox);
		}
		if (endTextbox != null) {
			box.add(endTextbox);
		}
		return box;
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

	public void setStartLabel(String startLabel) {
		this.startLabel = startLabel;
	}

	public void setEndLabel(String endLabel) {
		this.endLabel = endLabel;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String string) {
		label = string;
		backgroundChanged();
	}
	
	public void setDrawFrame(boolean frame) {
		drawFrame = frame;
		backgroundChanged();
	}

}
