package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Tool;

import java.awt.event.MouseEvent;

/**
 * A tool that remembers where the mouse was pressed and otherwise does nothing; the base of the
 * other tools.
 */
public class AbstractTool implements Tool {

	protected DrawingView fView;

	/**
	 * Where the mouse was pressed.
	 */
	protected int fAnchorX, fAnchorY;

	public AbstractTool(DrawingView itsView) {
		fView = itsView;
	}

	@Override
	public void mouseDown(MouseEvent e, int x, int y) {
		fAnchorX = x;
		fAnchorY = y;
	}

	@Override
	public void mouseDrag(MouseEvent e, int x, int y) {
	}

	@Override
	public void mouseUp(MouseEvent e, int x, int y) {
	}

	@Override
	public void mouseDoubleClicked(MouseEvent e, int x, int y) {
	}

	@Override
	public void mouseEntered(MouseEvent e, int x, int y) {
	}

	@Override
	public void mouseExited(MouseEvent e, int x, int y) {
	}

	@Override
	public boolean finishOnMouseExit() {
		return true;
	}

	public DrawingView view() {
		return fView;
	}

	public Drawing drawing() {
		return fView.drawing();
	}
}
