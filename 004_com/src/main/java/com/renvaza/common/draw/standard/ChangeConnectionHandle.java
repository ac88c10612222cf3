package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A handle that moves one end of a connection to another figure. Released where no figure can be
 * connected, the end goes back to where it was connected.
 */
public abstract class ChangeConnectionHandle extends AbstractHandle {

	/**
	 * The connector the end was attached to when the drag started.
	 */
	protected Connector fOriginalTarget;

	/**
	 * The figure under the mouse that shows its connectors.
	 */
	protected Figure fTarget;

	protected ConnectionFigure fConnection;

	protected ChangeConnectionHandle(Figure owner) {
		super(owner);
		fConnection = (ConnectionFigure) owner;
	}

	/**
	 * @return the connector of the handled end
	 */
	protected abstract Connector target();

	protected abstract void disconnect();

	protected abstract void connect(Connector c);

	/**
	 * Moves the handled end.
	 */
	protected abstract void setPoint(int x, int y);

	@Override
	public void invokeStart(int x, int y, DrawingView view) {
		fOriginalTarget = target();
		disconnect();
	}

	@Override
	public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
		Point p = new Point(x, y);
		Figure f = findConnectableFigure(x, y, view.drawing());
		if (f != fTarget) {
			if (fTarget != null) {
				fTarget.connectorVisibility(false);
			}
			fTarget = f;
			if (fTarget != null) {
				fTarget.connectorVisibility(true);
			}
		}
		Connector target = findConnectionTarget(x, y, view.drawing());
		if (target != null) {
			Rectangle r = target.displayBox();
			p = new Point(r.x + r.width / 2, r.y + r.height / 2);
		}
		setPoint(p.x, p.y);
	}

	@Override
	public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
		Connector target = findConnectionTarget(x, y, view.drawing());
		if (target == null) {
			target = fOriginalTarget;
		}
		setPoint(x, y);
		connect(target);
		fConnection.updateConnection();
		if (fTarget != null) {
			fTarget.connectorVisibility(false);
			fTarget = null;
		}
	}

	/**
	 * @return the connector of a figure at the point that the connection may end at, or null
	 */
	protected Connector findConnectionTarget(int x, int y, Drawing drawing) {
		Figure target = findConnectableFigure(x, y, drawing);
		return (target == null) ? null : target.connectorAt(x, y, fConnection);
	}

	private Figure findConnectableFigure(int x, int y, Drawing drawing) {
		FigureEnumeration k = drawing.figuresReverse();
		while (k.hasMoreElements()) {
			Figure figure = k.nextFigure();
			if (figure != fConnection && figure.canConnect() && figure.containsPoint(x, y)) {
				return figure;
			}
		}
		return null;
	}

	@Override
	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.setColor(Color.green);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
	}
}
