package com.renvaza.common.draw.framework;

import java.util.EventListener;

/**
 * Listens to the changes of a drawing, usually a view of it.
 */
public interface DrawingChangeListener extends EventListener {

	void drawingInvalidated(DrawingChangeEvent e);

	void drawingRequestUpdate(DrawingChangeEvent e);
}
