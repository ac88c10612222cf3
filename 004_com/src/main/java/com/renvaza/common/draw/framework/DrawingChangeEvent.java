package com.renvaza.common.draw.framework;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Tells that an area of a drawing needs to be repainted.
 */
public class DrawingChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Rectangle fRectangle;

	public DrawingChangeEvent(Drawing source, Rectangle r) {
		super(source);
		fRectangle = r;
	}

	public Drawing getDrawing() {
		return (Drawing) getSource();
	}

	public Rectangle getInvalidatedRectangle() {
		return fRectangle;
	}
}
