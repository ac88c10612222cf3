package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.framework.Locator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A handle that starts a new connection at its owner: dragging it draws a copy of the prototype
 * connection, and releasing it on another figure connects the two.
 */
public class ConnectionHandle extends LocatorHandle {

	private final Color fColor;
	private final ConnectionFigure fPrototype;
	private ConnectionFigure fConnection;
	private Figure fTarget;

	public ConnectionHandle(Figure owner, Locator l, Color color, ConnectionFigure prototype) {
		super(owner, l);
		fColor = color;
		fPrototype = prototype;
	}

	@Override
	public void invokeStart(int x, int y, DrawingView view) {
		fConnection = (ConnectionFigure) fPrototype.clone();
		Point p = locate();
		fConnection.startPoint(p.x, p.y);
		fConnection.endPoint(p.x, p.y);
		view.drawing().add(fConnection);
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
		fConnection.endPoint(p.x, p.y);
	}

	/**
	 * Connects the new connection to the connector under the mouse, or removes it if there is
	 * none.
	 */
	@Override
	public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
		if (fConnection != null) {
			Connector target = findConnectionTarget(x, y, view.drawing());
			if (target != null) {
				Point p = locate();
				fConnection.connectStart(owner().connectorAt(p.x, p.y, fConnection));
				fConnection.connectEnd(target);
				fConnection.updateConnection();
			}
			else {
				view.drawing().remove(fConnection);
			}
		}
		fConnection = null;
		if (fTarget != null) {
			fTarget.connectorVisibility(false);
			fTarget = null;
		}
	}

	/**
	 * @return the connection being drawn, or null when none is
	 */
	protected ConnectionFigure getCreatedConnection() {
		return fConnection;
	}

	/**
	 * @return the connector of another figure at the point, or null
	 */
	protected Connector findConnectionTarget(int x, int y, Drawing drawing) {
		Figure target = findConnectableFigure(x, y, drawing);
		return (target == null) ? null : target.connectorAt(x, y, fConnection);
	}

	private Figure findConnectableFigure(int x, int y, Drawing drawing) {
		FigureEnumeration k = drawing.figuresReverse();
		while (k.hasMoreElements()) {
			Figure figure = k.nextFigure();
			if (figure != fConnection && figure != owner() && figure.canConnect() && figure.containsPoint(x, y)) {
				return figure;
			}
		}
		return null;
	}

	@Override
	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.setColor(fColor);
		g.fillOval(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.drawOval(r.x, r.y, r.width, r.height);
	}
}
