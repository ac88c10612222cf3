/*
 * Ties the drag of a connection handle to the end of the connection: target, disconnect, connect,
 * setPoint and locate all work on the end connector and the end point. The handle therefore sits
 * on the end point and moves it.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Figure;

import java.awt.Point;

/**
 * Moves the end of a connection.
 */
public class ChangeConnectionEndHandle extends ChangeConnectionHandle {

	public ChangeConnectionEndHandle(Figure owner) {
		super(owner);
	}

	@Override
	protected Connector target() {
		return fConnection.end();
	}

	@Override
	protected void disconnect() {
		fConnection.disconnectEnd();
	}

	@Override
	protected void connect(Connector c) {
		fConnection.connectEnd(c);
	}

	/**
	 * Called on each drag step with the snapped or mouse point, and on release.
	 */
	@Override
	protected void setPoint(int x, int y) {
		fConnection.endPoint(x, y);
	}

	@Override
	public Point locate() {
		return fConnection.endPoint();
	}
}
