package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureChangeEvent;
import com.renvaza.common.draw.framework.FigureChangeListener;
import com.renvaza.common.draw.framework.FigureEnumeration;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Vector;

/**
 * A figure made of other figures, drawn from back to front. It listens to its figures.
 */
public abstract class CompositeFigure extends AbstractFigure implements FigureChangeListener {

	private static final long serialVersionUID = 1L;

	protected Vector<Figure> fFigures = new Vector<>();

	public synchronized Figure add(Figure figure) {
		if (!fFigures.contains(figure)) {
			fFigures.addElement(figure);
			figure.addFigureChangeListener(this);
			figure.invalidate();
		}
		return figure;
	}

	/**
	 * Removes the figure and releases it.
	 */
	public synchronized Figure remove(Figure figure) {
		if (fFigures.contains(figure)) {
			figure.invalidate();
			figure.removeFigureChangeListener(this);
			fFigures.removeElement(figure);
			figure.release();
		}
		return figure;
	}

	@SuppressWarnings("rawtypes")
	public void removeAll(Vector figures) {
		for (Object f : new Vector<Object>(figures)) {
			remove((Figure) f);
		}
	}

	public synchronized FigureEnumeration figures() {
		return new FigureEnumerator(new Vector<>(fFigures));
	}

	public synchronized FigureEnumeration figuresReverse() {
		Vector<Figure> reverse = new Vector<>(fFigures);
		Collections.reverse(reverse);
		return new FigureEnumerator(reverse);
	}

	public Figure findFigure(int x, int y) {
		FigureEnumeration k = figuresReverse();
		while (k.hasMoreElements()) {
			Figure figure = k.nextFigure();
			if (figure.containsPoint(x, y)) {
				return figure;
			}
		}
		return null;
	}

	@Override
	public void draw(Graphics g) {
		FigureEnumeration k = figures();
		while (k.hasMoreElements()) {
			k.nextFigure().draw(g);
		}
	}

	@Override
	protected void basicMoveBy(int dx, int dy) {
		FigureEnumeration k = figures();
		while (k.hasMoreElements()) {
			k.nextFigure().moveBy(dx, dy);
		}
	}

	/**
	 * @return the union of the figures' display boxes
	 */
	@Override
	public Rectangle displayBox() {
		Rectangle r = null;
		FigureEnumeration k = figures();
		while (k.hasMoreElements()) {
			Rectangle box = k.nextFigure().displayBox();
			if (r == null) {
				r = box;
			}
			else {
				r.add(box);
			}
		}
		return (r == null) ? new Rectangle() : r;
	}

	/**
	 * The display box follows the figures, so it cannot be set.
	 */
	@Override
	public void basicDisplayBox(Point origin, Point corner) {
		// the box is the union of the figures
	}

	@Override
	public void figureInvalidated(FigureChangeEvent e) {
		invalidate();
	}

	@Override
	public void figureChanged(FigureChangeEvent e) {
		// nothing to keep in step
	}

	@Override
	public void figureRemoved(FigureChangeEvent e) {
		// the figure was released by whoever removed it
	}

	@Override
	public void figureRequestRemove(FigureChangeEvent e) {
		remove(e.getFigure());
	}

	@Override
	public void figureRequestUpdate(FigureChangeEvent e) {
		// nothing to update
	}
}
