package com.renvaza.common.draw.framework;

/**
 * Paints the background or foreground of a drawing view.
 */
public interface Painter {

	void draw(java.awt.Graphics g, DrawingView view);
}
