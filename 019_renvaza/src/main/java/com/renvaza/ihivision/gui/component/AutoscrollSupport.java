package com.renvaza.ihivision.gui.component;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Autoscrolling for a component inside a scroll pane, e.g. while something is dragged over the
 * map: when the cursor comes within the insets of the visible border, the component scrolls so
 * that the area around the cursor, as far as the insets reach, becomes visible.
 */
public class AutoscrollSupport {

	private final JComponent component;
	private final Insets insets;

	public AutoscrollSupport(JComponent component, Insets insets) {
		this.component = component;
		this.insets = insets;
	}

	public Insets getAutoscrollInsets() {
		return insets;
	}

	/**
	 * @param cursorLocn the cursor position in the component's coordinates
	 */
	public void autoscroll(Point cursorLocn) {
		Rectangle around = new Rectangle(cursorLocn.x - insets.left, cursorLocn.y - insets.top,
				insets.left + insets.right, insets.top + insets.bottom);
		component.scrollRectToVisible(around);
	}
}
