/*
 * Resizes the owner figure from its east handle; only the right edge follows the pointer.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;

import java.awt.Point;
import java.awt.Rectangle;

class EastHandle extends LocatorHandle {

	EastHandle(Figure owner) {
		super(owner, RelativeLocator.east());
	}

	public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
		Rectangle r = owner().displayBox();
		// Clamping to r.x stops the box from inverting: with r.x = 10, dragging to x = 4 gives a
		// width of zero.
		owner().displayBox(new Point(r.x, r.y), new Point(Math.max(r.x, x), r.y + r.height));
	}

}
