package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A small round connector at the point that a locator finds on the owner.
 */
public class LocatorConnector extends AbstractConnector {

	private static final long serialVersionUID = 1L;

	/**
	 * The width and height of the connector.
	 */
	public static final int SIZE = 8;

	private Locator fLocator;
	private Color fColor;

	/**
	 * Creates a connector without owner and locator, to be read from a StorableInput.
	 */
	public LocatorConnector() {
	}

	public LocatorConnector(Figure owner, Locator l, Color color) {
		super(owner);
		fLocator = l;
		fColor = color;
	}

	@Override
	public Rectangle displayBox() {
		Point p = fLocator.locate(owner());
		return new Rectangle(p.x - SIZE / 2, p.y - SIZE / 2, SIZE, SIZE);
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return displayBox().contains(x, y);
	}

	@Override
	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.setColor(fColor);
		g.fillOval(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.drawOval(r.x, r.y, r.width, r.height);
	}
}
