package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A handle that only marks a selected figure and does nothing when dragged.
 */
public class NullHandle extends LocatorHandle {

	public NullHandle(Figure owner, Locator locator) {
		super(owner, locator);
	}

	@Override
	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
	}
}
