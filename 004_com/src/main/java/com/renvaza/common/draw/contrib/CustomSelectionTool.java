package com.renvaza.common.draw.contrib;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.standard.SelectionTool;

import java.awt.event.MouseEvent;

/**
 * A selection tool that lets subclasses act on double clicks.
 */
public class CustomSelectionTool extends SelectionTool {

	public CustomSelectionTool(DrawingView view) {
		super(view);
	}

	@Override
	public void mouseUp(MouseEvent e, int x, int y) {
		super.mouseUp(e, x, y);
		if (e.getClickCount() == 2) {
			handleMouseDoubleClick(e, x, y);
		}
	}

	/**
	 * Called when the second click of a double click is released.
	 */
	protected void handleMouseDoubleClick(MouseEvent e, int x, int y) {
	}
}
