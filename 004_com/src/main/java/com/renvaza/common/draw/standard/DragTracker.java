package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;

import java.awt.event.MouseEvent;

/**
 * Selects the figure that was pressed and moves the selected figures with the mouse. With Shift
 * the press toggles the figure's selection.
 */
public class DragTracker extends AbstractTool {

	private final Figure fAnchorFigure;
	private int fLastX, fLastY;

	public DragTracker(DrawingView view, Figure anchor) {
		super(view);
		fAnchorFigure = anchor;
	}

	@Override
	public void mouseDown(MouseEvent e, int x, int y) {
		super.mouseDown(e, x, y);
		fLastX = x;
		fLastY = y;
		if (e.isShiftDown()) {
			view().toggleSelection(fAnchorFigure);
		}
		else if (!view().isSelected(fAnchorFigure)) {
			view().clearSelection();
			view().addToSelection(fAnchorFigure);
		}
	}

	@Override
	public void mouseDrag(MouseEvent e, int x, int y) {
		FigureEnumeration figures = view().selectionElements();
		while (figures.hasMoreElements()) {
			figures.nextFigure().moveBy(x - fLastX, y - fLastY);
		}
		fLastX = x;
		fLastY = y;
	}
}
