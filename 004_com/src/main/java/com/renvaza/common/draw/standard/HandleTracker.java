/*
 * Forwards mouse events to one anchor handle. A press starts the handle, a drag steps it, a
 * release ends it and a double-click is passed through, each after the superclass handler has run.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Handle;

import java.awt.event.MouseEvent;

/**
 * A tool to manipulate a figure via its handles.
 */
public class HandleTracker extends AbstractTool {

	private Handle fAnchorHandle;

	public HandleTracker(DrawingView itsDrawingView, Handle anchorHandle) {
		super(itsDrawingView);
		fAnchorHandle = anchorHandle;
	}

	@Override
	public void mouseDoubleClicked(MouseEvent e, int x, int y) {
		super.mouseDoubleClicked(e, x, y);
		fAnchorHandle.invokeDoubleClick(x, y, view());
	}
	
	public void mouseDown(MouseEvent e, int x, int y) {
		super.mouseDown(e, x, y);
		fAnchorHandle.invokeStart(x, y, view());
	}

	public void mouseDrag(MouseEvent e, int x, int y) {
		super.mouseDrag(e, x, y);
		// fAnchorX and fAnchorY are inherited from AbstractTool; invokeStep and invokeEnd receive
		// them alongside the current point.
		fAnchorHandle.invokeStep(x, y, fAnchorX, fAnchorY, view());
	}

	@Override
	public void mouseUp(MouseEvent e, int x, int y) {
		super.mouseDrag(e, x, y);
		fAnchorHandle.invokeEnd(x, y, fAnchorX, fAnchorY, view());
	}

	@Override
	public boolean finishOnMouseExit() {
		return false;
	}
}
