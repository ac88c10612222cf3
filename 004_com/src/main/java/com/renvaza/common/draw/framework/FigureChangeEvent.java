package com.renvaza.common.draw.framework;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Tells that a figure changed, with the area to repaint.
 */
public class FigureChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Rectangle fRectangle;

	public FigureChangeEvent(Figure source, Rectangle r) {
		super(source);
		fRectangle = r;
	}

	/**
	 * An event with an empty area.
	 */
	public FigureChangeEvent(Figure source) {
		this(source, new Rectangle());
	}

	public Figure getFigure() {
		return (Figure) getSource();
	}

	public Rectangle getInvalidatedRectangle() {
		return fRectangle;
	}
}
