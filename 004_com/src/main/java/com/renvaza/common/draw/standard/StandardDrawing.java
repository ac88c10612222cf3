/*
 * Relays figure change events to the registered drawing change listeners. An invalidation passes
 * the invalidated rectangle on, while an update request passes none. The listener list is
 * transient, so after deserialization it starts empty and views must register again.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingChangeEvent;
import com.renvaza.common.draw.framework.DrawingChangeListener;
import com.renvaza.common.draw.framework.FigureChangeEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The drawing of a view: it passes the areas that its figures invalidate on to its views.
 */
public class StandardDrawing extends CompositeFigure implements Drawing {

	private static final long serialVersionUID = 1L;

	/**
	 * A copy-on-write list lets a listener add or remove listeners while an event is being
	 * delivered, without disturbing that loop.
	 */
	private transient List<DrawingChangeListener> fListeners = new CopyOnWriteArrayList<>();

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// Without this the transient list would be null after reading, and the next add or event
		// would throw a NullPointerException.
		fListeners = new CopyOnWriteArrayList<>();
	}

	@Override
	public void addDrawingChangeListener(DrawingChangeListener listener) {
		// A listener is kept once however often it is added, so it gets each event once.
		if (!fListeners.contains(listener)) {
			fListeners.add(listener);
		}
	}

	@Override
	public void removeDrawingChangeListener(DrawingChangeListener listener) {
		fListeners.remove(listener);
	}

	@Override
	public void figureInvalidated(FigureChangeEvent e) {
		DrawingChangeEvent de = new DrawingChangeEvent(this, e.getInvalidatedRectangle());
		for (DrawingChangeListener l : fListeners) {
			l.drawingInvalidated(de);
		}
	}

	@Override
	public void figureRequestUpdate(FigureChangeEvent e) {
		DrawingChangeEvent de = new DrawingChangeEvent(this, null);
		for (DrawingChangeListener l : fListeners) {
			l.drawingRequestUpdate(de);
		}
	}
}
