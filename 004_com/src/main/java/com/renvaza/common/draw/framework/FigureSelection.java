package com.renvaza.common.draw.framework;

import java.io.Serializable;
import java.util.Vector;

/**
 * Figures copied to the clipboard.
 */
public class FigureSelection implements Serializable {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("rawtypes")
	private final Vector fFigures;

	/**
	 * @param figures the figures; copies of them are kept
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public FigureSelection(Vector figures) {
		fFigures = new Vector();
		for (Object f : figures) {
			fFigures.add(((Figure) f).clone());
		}
	}
}
