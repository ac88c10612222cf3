package com.renvaza.common.components.beans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;

/**
 * A label that paints itself with either a forward, backward, up or down arrow.
 * The forward and backward icons are mirrored if the component orientation is
 * right-to-left.
 */
public class Arrow extends JLabel {

	// the length of the arrow tip (in pixel)
	private static final int TIP_LENGTH = 8;
	// the half width of the arrow tip (in pixel)
	private static final int TIP_WIDTH = 2;

	public enum Direction {

		Forward, Down, Backward, Up
	};
	// the direction of the arrow; applies to Forward, Backward, Up, Down
	private Direction direction;

	/**
	 * Constructs a label that paints itself with a forward or backward arrow,
	 * depending on the component orientation.
	 */
	public Arrow() {
		this(Direction.Forward);
	}

	/**
	 * Constructs a label that paints itself with the specified direction.
	 */
	public Arrow(Direction dir) {
		// Opaque because paintComponent fills the whole area with the background itself.
		setOpaque(true);
		direction = dir;
	}

	/**
	 * Returns the current arrow direction.
	 *
	 * @return the arrow direction
	 */
	public Direction getDirection() {
		return direction;
	}

	/**
	 * Sets the direction of the arrow
	 *
	 * @param dir the arrow direction
	 */
	public void setDirection(Direction dir) {
		direction = dir;
		repaint();
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		AffineTransform oldTransform = g2.getTransform();

		Dimension dim = getSize();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, dim.width, dim.height);
		// Right-to-left turns horizontal arrows by 180 degrees. Backward is turned again below, so
		// it ends up pointing right.
		if (!getComponentOrientation().isLeftToRight()
				&& (direction == Direction.Backward
				|| direction == Direction.Forward)) {
			g2.rotate(Math.PI, dim.width / 2, dim.height / 2);
		}
		// Backward and Up are drawn as Forward and Down, rotated 180 degrees about the centre.
		if (direction == Direction.Backward || direction == Direction.Up) {
			g2.rotate(Math.PI, dim.width / 2, dim.height / 2);
		}
		g2.setColor(getForeground());
		if (direction == Direction.Forward || direction == Direction.Backward) {
			int midHeight = dim.height / 2;
			g2.drawLine(0, dim.height / 2, dim.width, midHeight);
			// Tip lines meet at the far end, e.g. width 40, height 20: from (32,12) and (32,8) to
			// (40,10).
			g2.drawLine(dim.width - TIP_LENGTH, midHeight + TIP_WIDTH, dim.width, midHeight);
			g2.drawLine(dim.width - TIP_LENGTH, midHeight - TIP_WIDTH, dim.width, midHeight);
		} else {
			int midWidth = dim.width / 2;
			g2.drawLine(midWidth, 0, midWidth, dim.height);
			g2.drawLine(midWidth - TIP_WIDTH, dim.height - TIP_LENGTH, midWidth, dim.height);
			g2.drawLine(midWidth + TIP_WIDTH, dim.height - TIP_LENGTH, midWidth, dim.height);
		}
		// The rotation is undone because this Graphics is reused for painting the border and
		// children afterwards.
		g2.setTransform(oldTransform);
	}
}
