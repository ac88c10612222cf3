package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.ConnectionFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.util.StorableInput;
import com.renvaza.common.draw.util.StorableOutput;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Base of the connectors: connections end at the centre of the connector's display box, which is
 * by default the owner's display box.
 */
public abstract class AbstractConnector implements Connector {

	private static final long serialVersionUID = 1L;

	private Figure fOwner;

	/**
	 * Creates a connector without owner, to be read from a StorableInput.
	 */
	public AbstractConnector() {
	}

	public AbstractConnector(Figure owner) {
		fOwner = owner;
	}

	@Override
	public Figure owner() {
		return fOwner;
	}

	@Override
	public Point findStart(ConnectionFigure connection) {
		return findPoint(connection);
	}

	@Override
	public Point findEnd(ConnectionFigure connection) {
		return findPoint(connection);
	}

	protected Point findPoint(ConnectionFigure connection) {
		Rectangle r = displayBox();
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	@Override
	public Rectangle displayBox() {
		return owner().displayBox();
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return owner().containsPoint(x, y);
	}

	@Override
	public void draw(Graphics g) {
		// the connector is its owner's area and has no look of its own
	}

	@Override
	public void write(StorableOutput dw) {
		// the owner is set by whoever reads the connector
	}

	@Override
	public void read(StorableInput dr) throws IOException {
		// the owner is set by whoever reads the connector
	}
}
