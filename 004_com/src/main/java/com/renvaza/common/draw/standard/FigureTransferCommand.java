/*
 * Base for commands that move figures between a drawing view and the shared clipboard: removing
 * the selection, copying it, or inserting figures and selecting them.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.framework.FigureSelection;
import com.renvaza.common.draw.util.Clipboard;
import com.renvaza.common.draw.util.Command;

import java.util.Vector;

abstract class FigureTransferCommand extends Command {

	protected DrawingView fView;

	protected FigureTransferCommand(String name, DrawingView view) {
		super(name);
		fView = view;				
	}

	protected void deleteSelection() {
		// The selection is read before clearSelection runs, since clearing it first would lose the
		// figures to remove.
		fView.drawing().removeAll(fView.selection());
		fView.clearSelection();
	}

	protected void copySelection() {
		FigureSelection selection = fView.getFigureSelection();
		Clipboard.getClipboard().setContents(selection);
	}

	@SuppressWarnings("rawtypes")
	protected void insertFigures(Vector figures, int dx, int dy) {
		FigureEnumeration figuresEnum = new FigureEnumerator(figures);
		while (figuresEnum.hasMoreElements()) {
			Figure figure = figuresEnum.nextFigure();
			figure.moveBy(dx, dy);
			// The figure returned by the view is the one that gets selected, and it may differ
			// from the one passed in.
			figure = fView.add(figure);
			fView.addToSelection(figure);                 		
		}
	}
}
