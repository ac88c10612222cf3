package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Handle;
import com.renvaza.common.draw.framework.Tool;

import java.awt.event.MouseEvent;

/**
 * Selects and moves figures and works their handles. A press on a handle of a selected figure
 * starts a handle tracker, a press on a figure a drag tracker, and a press on empty space an area
 * tracker; that tracker gets the mouse input until the button is released.
 */
public class SelectionTool extends AbstractTool {

	private Tool fChild;

	public SelectionTool(DrawingView view) {
		super(view);
	}

	@Override
	public void mouseDown(MouseEvent e, int x, int y) {
		if (fChild != null) {
			// the tracker of an earlier press is still at work
			return;
		}
		Handle handle = view().findHandle(x, y);
		if (handle != null) {
			fChild = createHandleTracker(e.getButton(), view(), handle);
		}
		else {
			Figure figure = drawing().findFigure(x, y);
			if (figure != null) {
				fChild = createDragTracker(view(), figure);
			}
			else {
				if (!e.isShiftDown()) {
					view().clearSelection();
				}
				fChild = createAreaTracker(view());
			}
		}
		fChild.mouseDown(e, x, y);
	}

	@Override
	public void mouseDrag(MouseEvent e, int x, int y) {
		if (fChild != null) {
			fChild.mouseDrag(e, x, y);
		}
	}

	/**
	 * The release of a second click is also passed on as a double click.
	 */
	@Override
	public void mouseUp(MouseEvent e, int x, int y) {
		if (fChild != null) {
			fChild.mouseUp(e, x, y);
			if (e.getClickCount() == 2) {
				fChild.mouseDoubleClicked(e, x, y);
			}
		}
		fChild = null;
	}

	@Override
	public void mouseEntered(MouseEvent e, int x, int y) {
		if (fChild != null) {
			fChild.mouseEntered(e, x, y);
		}
	}

	/**
	 * A tracker that finishes on exit gets no more input.
	 */
	@Override
	public void mouseExited(MouseEvent e, int x, int y) {
		if (fChild != null) {
			fChild.mouseExited(e, x, y);
			if (fChild.finishOnMouseExit()) {
				fChild = null;
			}
		}
	}

	protected Tool createHandleTracker(int button, DrawingView view, Handle handle) {
		return new HandleTracker(view, handle);
	}

	protected Tool createDragTracker(DrawingView view, Figure f) {
		return new DragTracker(view, f);
	}

	protected Tool createAreaTracker(DrawingView view) {
		return new SelectAreaTracker(view);
	}
}
