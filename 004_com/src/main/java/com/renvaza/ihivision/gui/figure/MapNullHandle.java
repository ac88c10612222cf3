/*
 * Handle that marks a figure without acting on drags, drawn as a black outline that is also filled
 * light gray while focus is set.
 */
package com.renvaza.ihivision.gui.figure;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;
import com.renvaza.common.draw.standard.NullHandle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class MapNullHandle extends NullHandle {

    private boolean focus = false; // Whether the handle is drawn filled

    public MapNullHandle(Figure owner, Locator locator) {

	super(owner, locator);
    }

    /**
     * Takes effect on the next draw call; nothing is repainted here.
     */
    public void setFocus(boolean value) {

	this.focus = value;
    }

    @Override
    public void draw(Graphics g) {

	Rectangle r = this.displayBox();

	// Only fill the handle when it has focus
	if (this.focus) {
	    g.setColor(Color.lightGray);
	    g.fillRect(r.x, r.y, r.width, r.height);
	}
	g.setColor(Color.black);
	g.drawRect(r.x, r.y, r.width, r.height);
    }
}
