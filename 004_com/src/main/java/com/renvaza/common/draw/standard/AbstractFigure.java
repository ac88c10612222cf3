package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureChangeEvent;
import com.renvaza.common.draw.framework.FigureChangeListener;
import com.renvaza.common.draw.util.StorableInput;
import com.renvaza.common.draw.util.StorableOutput;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the figures: change notification, moving and default handles and connectors. A
 * subclass keeps its geometry in basicDisplayBox and basicMoveBy.
 */
public abstract class AbstractFigure implements Figure {

	private static final long serialVersionUID = 1L;

	private transient List<FigureChangeListener> fListeners;

	@Override
	public void moveBy(int dx, int dy) {
		willChange();
		basicMoveBy(dx, dy);
		changed();
	}

	/**
	 * Moves the figure without telling the listeners.
	 */
	protected abstract void basicMoveBy(int dx, int dy);

	@Override
	public void displayBox(Point origin, Point corner) {
		willChange();
		basicDisplayBox(origin, corner);
		changed();
	}

	/**
	 * Sets the display box without telling the listeners.
	 */
	public abstract void basicDisplayBox(Point origin, Point corner);

	@Override
	public abstract Rectangle displayBox();

	@Override
	public abstract void draw(Graphics g);

	/**
	 * @return a mark at each corner of the display box
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Vector handles() {
		Vector handles = new Vector();
		handles.add(new NullHandle(this, RelativeLocator.northWest()));
		handles.add(new NullHandle(this, RelativeLocator.northEast()));
		handles.add(new NullHandle(this, RelativeLocator.southWest()));
		handles.add(new NullHandle(this, RelativeLocator.southEast()));
		return handles;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return displayBox().contains(x, y);
	}

	@Override
	public boolean canConnect() {
		return true;
	}

	/**
	 * @return a connector on the border of the display box
	 */
	@Override
	public Connector connectorAt(int x, int y, ConnectionFigure connection) {
		return new ChopBoxConnector(this);
	}

	@Override
	public void connectorVisibility(boolean isVisible) {
		// the connectors are not drawn
	}

	@Override
	public synchronized void addFigureChangeListener(FigureChangeListener l) {
		if (fListeners == null) {
			fListeners = new CopyOnWriteArrayList<>();
		}
		if (!fListeners.contains(l)) {
			fListeners.add(l);
		}
	}

	@Override
	public synchronized void removeFigureChangeListener(FigureChangeListener l) {
		if (fListeners != null) {
			fListeners.remove(l);
		}
	}

	/**
	 * @return the listeners, in the order they were added
	 */
	protected synchronized List<FigureChangeListener> listeners() {
		return (fListeners == null) ? List.of() : fListeners;
	}

	@Override
	public void willChange() {
		invalidate();
	}

	@Override
	public void changed() {
		invalidate();
		if (listeners().isEmpty()) {
			return;
		}
		FigureChangeEvent e = new FigureChangeEvent(this);
		for (FigureChangeListener l : listeners()) {
			l.figureChanged(e);
		}
	}

	/**
	 * The area is the display box grown by a handle's size, so that handles are repainted too. A
	 * figure that nobody listens to yet, e.g. one still being built, is not asked for its box.
	 */
	@Override
	public void invalidate() {
		if (listeners().isEmpty()) {
			return;
		}
		Rectangle r = displayBox();
		r.grow(AbstractHandle.HANDLESIZE, AbstractHandle.HANDLESIZE);
		FigureChangeEvent e = new FigureChangeEvent(this, r);
		for (FigureChangeListener l : listeners()) {
			l.figureInvalidated(e);
		}
	}

	@Override
	public void release() {
		FigureChangeEvent e = new FigureChangeEvent(this);
		for (FigureChangeListener l : listeners()) {
			l.figureRemoved(e);
		}
	}

	/**
	 * @return a copy of the figure without its listeners
	 */
	@Override
	public Object clone() {
		try {
			AbstractFigure copy = (AbstractFigure) super.clone();
			copy.fListeners = null;
			return copy;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public void write(StorableOutput dw) {
		// no state of its own
	}

	@Override
	public void read(StorableInput dr) throws IOException {
		// no state of its own
	}
}
