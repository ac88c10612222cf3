/*
 * Ties the drag of a connection handle to the start of the connection: target, disconnect,
 * connect, setPoint and locate all work on the start connector and the start point. The handle
 * therefore sits on the start point and moves it.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Figure;

import java.awt.Point;

/**
 * Moves the start of a connection.
 */
public class ChangeConnectionStartHandle extends ChangeConnectionHandle {

	public ChangeConnectionStartHandle(Figure owner) {
		super(owner);
	}

	@Override
	protected Connector target() {
		return fConnection.start();
	}

	@Override
	protected void disconnect() {
		fConnection.disconnectStart();
	}

	@Override
	protected void connect(Connector c) {
		fConnection.connectStart(c);
	}

	/**
	 * Called on each drag step with the snapped or mouse point, and on release.
	 */
	@Override
	protected void setPoint(int x, int y) {
		fConnection.startPoint(x, y);
	}

	@Override
	public Point locate() {
		return fConnection.startPoint();
	}
}
