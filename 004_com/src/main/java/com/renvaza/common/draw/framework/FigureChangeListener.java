package com.renvaza.common.draw.framework;

import java.util.EventListener;

/**
 * Listens to the changes of a figure.
 */
public interface FigureChangeListener extends EventListener {

	/**
	 * The area of the figure needs to be repainted.
	 */
	void figureInvalidated(FigureChangeEvent e);

	void figureChanged(FigureChangeEvent e);

	/**
	 * The figure was removed and released.
	 */
	void figureRemoved(FigureChangeEvent e);

	/**
	 * The figure asks its container to remove it.
	 */
	void figureRequestRemove(FigureChangeEvent e);

	/**
	 * The figure asks for the damaged areas to be repaired.
	 */
	void figureRequestUpdate(FigureChangeEvent e);
}
