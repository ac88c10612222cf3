package com.renvaza.common.draw.framework;

import java.awt.event.MouseEvent;

/**
 * Handles the mouse input of a drawing view. The coordinates are those of the drawing.
 */
public interface Tool {

	void mouseDown(MouseEvent e, int x, int y);

	void mouseDrag(MouseEvent e, int x, int y);

	void mouseUp(MouseEvent e, int x, int y);

	void mouseDoubleClicked(MouseEvent e, int x, int y);

	void mouseEntered(MouseEvent e, int x, int y);

	void mouseExited(MouseEvent e, int x, int y);

	/**
	 * @return whether the tool is done when the mouse leaves the view
	 */
	boolean finishOnMouseExit();
}
