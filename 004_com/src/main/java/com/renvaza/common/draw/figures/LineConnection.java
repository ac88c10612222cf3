package com.renvaza.common.draw.figures;

import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureChangeEvent;
import com.renvaza.common.draw.framework.FigureChangeListener;
import com.renvaza.common.draw.standard.ChangeConnectionEndHandle;
import com.renvaza.common.draw.standard.ChangeConnectionStartHandle;

import java.awt.Point;
import java.util.Vector;

/**
 * A line that connects two connectors. It listens to the figures it connects and moves its ends
 * when they change; when one of them is removed, it asks to be removed too.
 */
public class LineConnection extends LineFigure implements ConnectionFigure {

	private static final long serialVersionUID = 1L;

	private Connector fStart;
	private Connector fEnd;

	@Override
	public void connectStart(Connector start) {
		if (fStart == start) {
			return;
		}
		disconnectStart();
		fStart = start;
		if (fStart != null) {
			fStart.owner().addFigureChangeListener(this);
		}
	}

	@Override
	public void connectEnd(Connector end) {
		if (fEnd == end) {
			return;
		}
		disconnectEnd();
		fEnd = end;
		if (fEnd != null) {
			fEnd.owner().addFigureChangeListener(this);
		}
	}

	@Override
	public void disconnectStart() {
		if (fStart != null) {
			fStart.owner().removeFigureChangeListener(this);
			fStart = null;
		}
	}

	@Override
	public void disconnectEnd() {
		if (fEnd != null) {
			fEnd.owner().removeFigureChangeListener(this);
			fEnd = null;
		}
	}

	@Override
	public Connector start() {
		return fStart;
	}

	@Override
	public Connector end() {
		return fEnd;
	}

	/**
	 * @return the figure at the start, or null if the start is not connected
	 */
	public Figure startFigure() {
		return (fStart == null) ? null : fStart.owner();
	}

	/**
	 * @return the figure at the end, or null if the end is not connected
	 */
	public Figure endFigure() {
		return (fEnd == null) ? null : fEnd.owner();
	}

	@Override
	public void updateConnection() {
		if (fStart != null) {
			Point p = fStart.findStart(this);
			startPoint(p.x, p.y);
		}
		if (fEnd != null) {
			Point p = fEnd.findEnd(this);
			endPoint(p.x, p.y);
		}
	}

	/**
	 * @return handles for both ends and the inner points
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Vector handles() {
		Vector handles = new Vector();
		handles.add(new ChangeConnectionStartHandle(this));
		for (int i = 1; i < pointCount() - 1; i++) {
			handles.add(new PolyLineHandle(this, locator(i), i));
		}
		handles.add(new ChangeConnectionEndHandle(this));
		return handles;
	}

	/**
	 * Connections do not end at other connections.
	 */
	@Override
	public boolean canConnect() {
		return false;
	}

	/**
	 * The connected ends stay with their figures; only the other points move.
	 */
	@Override
	protected void basicMoveBy(int dx, int dy) {
		int last = pointCount() - 1;
		for (int i = 0; i <= last; i++) {
			if ((i == 0 && fStart != null) || (i == last && fEnd != null)) {
				continue;
			}
			pointAt(i).translate(dx, dy);
		}
	}

	@Override
	public void release() {
		super.release();
		if (fStart != null) {
			fStart.owner().removeFigureChangeListener(this);
		}
		if (fEnd != null) {
			fEnd.owner().removeFigureChangeListener(this);
		}
	}

	/**
	 * @return an unconnected copy
	 */
	@Override
	public Object clone() {
		LineConnection copy = (LineConnection) super.clone();
		copy.fStart = null;
		copy.fEnd = null;
		return copy;
	}

	@Override
	public void figureChanged(FigureChangeEvent e) {
		updateConnection();
	}

	@Override
	public void figureRemoved(FigureChangeEvent e) {
		FigureChangeEvent request = new FigureChangeEvent(this);
		for (FigureChangeListener l : listeners()) {
			l.figureRequestRemove(request);
		}
	}

	@Override
	public void figureInvalidated(FigureChangeEvent e) {
		// the connected figure repaints itself
	}

	@Override
	public void figureRequestRemove(FigureChangeEvent e) {
		// only containers remove figures
	}

	@Override
	public void figureRequestUpdate(FigureChangeEvent e) {
		// only drawings repair damage
	}
}
