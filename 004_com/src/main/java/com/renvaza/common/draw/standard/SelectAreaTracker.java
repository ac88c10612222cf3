/*
 * Draws an XOR rubber band from the press point to the mouse and erases the previous band before
 * each new one while dragging. On release it erases the last band and selects each figure whose
 * display box lies wholly within it; with Shift held, those figures are toggled instead.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Selects the figures that lie within a rubber band. With Shift their selection is toggled.
 */
public class SelectAreaTracker extends AbstractTool {

	private Rectangle fSelectGroup;

	public SelectAreaTracker(DrawingView view) {
		super(view);
	}

	@Override
	public void mouseDown(MouseEvent e, int x, int y) {
		super.mouseDown(e, x, y);
		// The first band is drawn on the press so that the first drag has a band to erase.
		rubberBand(x, y);
	}

	@Override
	public void mouseDrag(MouseEvent e, int x, int y) {
		eraseRubberBand();
		rubberBand(x, y);
	}

	@Override
	public void mouseUp(MouseEvent e, int x, int y) {
		// Drawing the same XOR rectangle a second time restores the pixels, so the last band is
		// erased with the bounds it was drawn with.
		eraseRubberBand();
		FigureEnumeration k = drawing().figuresReverse();
		while (k.hasMoreElements()) {
			Figure figure = k.nextFigure();
			// union rather than contains, which never holds for boxes without width or height
			if (fSelectGroup.union(figure.displayBox()).equals(fSelectGroup)) {
				if (e.isShiftDown()) {
					view().toggleSelection(figure);
				}
				else {
					view().addToSelection(figure);
				}
			}
		}
	}

	private void rubberBand(int x, int y) {
		// Starting from a zero-size box at the anchor and adding the mouse point gives a box with
		// positive sizes whatever the drag direction. For example, anchor (50, 50) and mouse (20,
		// 70) give x 20, y 50, width 30, height 20.
		fSelectGroup = new Rectangle(fAnchorX, fAnchorY, 0, 0);
		fSelectGroup.add(x, y);
		drawXorRect(fSelectGroup);
	}

	private void eraseRubberBand() {
		drawXorRect(fSelectGroup);
	}

	private void drawXorRect(Rectangle r) {
		Component c = (Component) view();
		Graphics g = c.getGraphics();
		// getGraphics returns null while the component is not displayable, and then nothing is
		// drawn.
		if (g != null) {
			g.setXORMode(c.getBackground());
			g.drawRect(r.x, r.y, r.width, r.height);
			g.dispose();
		}
	}
}
