package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingEditor;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Tool;
import com.renvaza.common.draw.standard.SelectionTool;

/**
 * A drawing editor that only offers a selection tool and ignores
 * status and selection notifications.
 */
class NullDrawingEditor implements DrawingEditor {
  Drawing drawing;
  DrawingView drawingView;
  Tool selectionTool;

  public NullDrawingEditor(Drawing drawing) {
    this.drawing = drawing;
  }

  /**
   * The selection tool exists only from here on. tool() returns null until a view is set.
   */
  public void setDrawingView(DrawingView newDrawingView) {
    this.drawingView = newDrawingView;
    this.selectionTool = new SelectionTool(newDrawingView);
  }

  @Override
  public Drawing drawing() {
    return drawing;
  }

  /**
   * Selection, status and tool-done notifications are deliberately ignored.
   */
  public void selectionChanged(DrawingView view) {
    // do nothing
  }

  public void showStatus(String viewStatus) {
    // do nothing
  }

  public Tool tool() {
    return selectionTool;
  }

  public void toolDone() {
    // do nothing
  }

  public DrawingView view() {
    return drawingView;
  }

}
