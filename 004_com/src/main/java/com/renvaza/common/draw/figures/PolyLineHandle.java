package com.renvaza.common.draw.figures;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Locator;
import com.renvaza.common.draw.standard.LocatorHandle;

import java.awt.Point;

/**
 * Moves one point of a PolyLineFigure.
 */
public class PolyLineHandle extends LocatorHandle {

	private final int fIndex;

	/**
	 * Where the drag started.
	 */
	protected Point fAnchor;

	public PolyLineHandle(PolyLineFigure owner, Locator l, int index) {
		super(owner, l);
		fIndex = index;
	}

	@Override
	public void invokeStart(int x, int y, DrawingView view) {
		fAnchor = new Point(x, y);
	}

	@Override
	public void invokeStep(int dx, int dy, Drawing drawing) {
		myOwner().setPointAt(new Point(fAnchor.x + dx, fAnchor.y + dy), fIndex);
	}

	protected PolyLineFigure myOwner() {
		return (PolyLineFigure) owner();
	}

	/**
	 * @return the index of the point this handle moves
	 */
	public int getIndex() {
		return fIndex;
	}
}
