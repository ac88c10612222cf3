package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base of the handles: a small square around the point that locate() finds. Subclasses react to
 * the mouse either in the view forms of invokeStart/Step/End or in the forms that take the drawing
 * and, for steps and ends, the distance moved from the anchor.
 */
public abstract class AbstractHandle implements Handle {

	/**
	 * The width and height of a handle.
	 */
	public static final int HANDLESIZE = 8;

	private final Figure fOwner;

	public AbstractHandle(Figure owner) {
		fOwner = owner;
	}

	@Override
	public void invokeStart(int x, int y, DrawingView view) {
		invokeStart(x, y, view.drawing());
	}

	public void invokeStart(int x, int y, Drawing drawing) {
	}

	@Override
	public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
		invokeStep(x - anchorX, y - anchorY, view.drawing());
	}

	public void invokeStep(int dx, int dy, Drawing drawing) {
	}

	@Override
	public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
		invokeEnd(x - anchorX, y - anchorY, view.drawing());
	}

	public void invokeEnd(int dx, int dy, Drawing drawing) {
	}

	@Override
	public void invokeDoubleClick(int x, int y, DrawingView view) {
	}

	@Override
	public Figure owner() {
		return fOwner;
	}

	@Override
	public Rectangle displayBox() {
		Point p = locate();
		return new Rectangle(p.x - HANDLESIZE / 2, p.y - HANDLESIZE / 2, HANDLESIZE, HANDLESIZE);
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return displayBox().contains(x, y);
	}

	@Override
	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.setColor(Color.white);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
	}
}
