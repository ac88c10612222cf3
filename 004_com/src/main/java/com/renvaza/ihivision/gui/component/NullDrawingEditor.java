/*
 * Serves a fixed drawing and its view through the DrawingEditor interface, and ignores selection,
 * status and tool-done notices. setDrawingView must be called first, since view() and tool()
 * return null until then.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingEditor;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Tool;
import com.renvaza.common.draw.standard.SelectionTool;

class NullDrawingEditor implements DrawingEditor {

	Drawing     drawing;
	DrawingView drawingView;
	Tool        selectionTool;

	public NullDrawingEditor(Drawing d) {
		drawing = d;
	}

	public void setDrawingView(DrawingView dv) {
		drawingView = dv;
		// A new SelectionTool is built for each view set, so tool() acts on the latest view.
		selectionTool = new SelectionTool(drawingView);
	}

	public Drawing drawing() {
		return drawing;
	}

	public Tool tool() {
		return selectionTool;
	}

	public DrawingView view() {
		return drawingView;
	}

	public void selectionChanged(DrawingView view) {}

	public void showStatus(String string) {}

	public void toolDone() {}
}
