/*
 * Mouse handlers pass the constrained point to the editor's current tool and then call
 * checkDamage. The cursor keys move the selected figures and then call checkDamage too.
 * checkDamage repaints the union of all rectangles the drawing reported since the last repair. The
 * selection lives in this view: each change invalidates the affected figures and tells the editor.
 * The preferred size grows to take in the figures plus a margin.
 */
package com.renvaza.common.draw.standard;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingChangeEvent;
import com.renvaza.common.draw.framework.DrawingEditor;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.framework.FigureSelection;
import com.renvaza.common.draw.framework.Handle;
import com.renvaza.common.draw.framework.Painter;
import com.renvaza.common.draw.framework.Tool;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
 * The Swing component that shows a drawing: it paints the backgrounds, the figures and the handles
 * of the selected figures, repaints what the figures invalidate, and hands the mouse input to the
 * editor's current tool.
 */
public class StandardDrawingView extends JPanel implements DrawingView, MouseListener, MouseMotionListener,
		KeyListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Room kept free beyond the figures when the view grows to fit them.
	 */
	private static final int SIZE_MARGIN = 10;

	private DrawingEditor fEditor;
	private Drawing fDrawing;
	/**
	 * Kept in the order figures were selected and without duplicates; selection() hands out
	 * copies.
	 */
	private final Vector<Figure> fSelection = new Vector<>();
	/**
	 * Union of the rectangles invalidated since the last repair, or null when nothing is pending.
	 */
	private Rectangle fDamage;
	/**
	 * Returned as the preferred size; only checkMinimumSize and setToMinimumSize change it.
	 */
	private Dimension fViewSize;
	private final List<Painter> fBackgrounds = new CopyOnWriteArrayList<>();

	public StandardDrawingView(DrawingEditor editor, int width, int height) {
		fEditor = editor;
		fViewSize = new Dimension(width, height);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
	}

	public void setEditor(DrawingEditor editor) {
		fEditor = editor;
	}

	public DrawingEditor editor() {
		return fEditor;
	}

	public Tool tool() {
		return fEditor.tool();
	}

	@Override
	public Drawing drawing() {
		return fDrawing;
	}

	public void setDrawing(Drawing d) {
		if (fDrawing != null) {
			// The selection is cleared while the old drawing is still listened to, so it never
			// holds figures of a drawing this view no longer shows.
			clearSelection();
			fDrawing.removeDrawingChangeListener(this);
		}
		fDrawing = d;
		if (fDrawing != null) {
			fDrawing.addDrawingChangeListener(this);
		}
		// The new drawing's figures may reach beyond the current size.
		checkMinimumSize();
		repaint();
	}

	/**
	 * Stops listening to the drawing.
	 */
	public void release() {
		if (fDrawing != null) {
			fDrawing.removeDrawingChangeListener(this);
		}
	}

	@Override
	public Figure add(Figure figure) {
		return drawing().add(figure);
	}

	@Override
	public Figure remove(Figure figure) {
		return drawing().remove(figure);
	}

	// ---------------------------------- selection

	@Override
	public Vector<Figure> selection() {
		return new Vector<>(fSelection);
	}

	@Override
	public FigureEnumeration selectionElements() {
		return new FigureEnumerator(selection());
	}

	@Override
	public int selectionCount() {
		return fSelection.size();
	}

	@Override
	public boolean isSelected(Figure figure) {
		return fSelection.contains(figure);
	}

	@Override
	public void addToSelection(Figure figure) {
		// The figure is invalidated so its area is repainted, with its handles, at the next damage
		// check.
		if (!fSelection.contains(figure)) {
			fSelection.add(figure);
			figure.invalidate();
			selectionChanged();
		}
	}

	@Override
	public void removeFromSelection(Figure figure) {
		if (fSelection.remove(figure)) {
			figure.invalidate();
			selectionChanged();
		}
	}

	@Override
	public void toggleSelection(Figure figure) {
		if (isSelected(figure)) {
			removeFromSelection(figure);
		}
		else {
			addToSelection(figure);
		}
	}

	@Override
	public void clearSelection() {
		if (fSelection.isEmpty()) {
			return;
		}
		for (Figure f : selection()) {
			f.invalidate();
		}
		fSelection.clear();
		selectionChanged();
	}

	/**
	 * Tells the editor that the selection changed.
	 */
	protected void selectionChanged() {
		fEditor.selectionChanged(this);
	}

	@Override
	public FigureSelection getFigureSelection() {
		return new FigureSelection(selection());
	}

	@Override
	public Handle findHandle(int x, int y) {
		// Only handles of selected figures are tested, in selection order, and the first handle
		// containing the point wins. Where handles overlap, the figure selected earlier takes the
		// press.
		for (Figure f : selection()) {
			for (Object h : f.handles()) {
				Handle handle = (Handle) h;
				if (handle.containsPoint(x, y)) {
					return handle;
				}
			}
		}
		return null;
	}

	// ---------------------------------- size

	/**
	 * @return the size that holds the right and bottom edges of all figures
	 */
	public Dimension calcMinimumSize() {
		// Sizes are measured from the origin, e.g. a figure at x 30 with width 40 needs width 70.
		// Because the maximum starts at 0, figures at negative coordinates never lower the result,
		// and with no drawing or no figures it stays 0 by 0.
		Dimension d = new Dimension(0, 0);
		if (fDrawing == null) {
			return d;
		}
		FigureEnumeration k = fDrawing.figures();
		while (k.hasMoreElements()) {
			Rectangle r = k.nextFigure().displayBox();
			d.width = Math.max(d.width, r.x + r.width);
			d.height = Math.max(d.height, r.y + r.height);
		}
		return d;
	}

	/**
	 * Grows the view where the figures reach beyond it.
	 */
	public void checkMinimumSize() {
		Dimension d = calcMinimumSize();
		// This only grows the view. A view 100 wide with figures reaching 120 becomes 130 wide,
		// while its height stays the larger of its old height and the figures' height plus the
		// margin. When everything fits, nothing is revalidated.
		if (fViewSize.width < d.width || fViewSize.height < d.height) {
			fViewSize = new Dimension(Math.max(fViewSize.width, d.width + SIZE_MARGIN),
					Math.max(fViewSize.height, d.height + SIZE_MARGIN));
			revalidate();
		}
	}

	/**
	 * Shrinks or grows the view to just hold the figures.
	 */
	public void setToMinimumSize() {
		Dimension d = calcMinimumSize();
		// Unlike checkMinimumSize this can also shrink the view; an empty drawing gives 10 by 10.
		fViewSize = new Dimension(d.width + SIZE_MARGIN, d.height + SIZE_MARGIN);
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		// A copy is returned so callers cannot change fViewSize.
		return new Dimension(fViewSize);
	}

	// ---------------------------------- painting

	public void addBackground(Painter painter) {
		fBackgrounds.add(painter);
		repaint();
	}

	public void removeBackground(Painter painter) {
		fBackgrounds.remove(painter);
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		// Backgrounds, then figures, then handles are painted in that order, so handles stay on
		// top.
		drawBackground(g);
		for (Painter p : fBackgrounds) {
			p.draw(g, this);
		}
		if (fDrawing != null) {
			fDrawing.draw(g);
		}
		drawHandles(g);
	}

	public void drawBackground(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	private void drawHandles(Graphics g) {
		for (Figure f : selection()) {
			for (Object h : f.handles()) {
				((Handle) h).draw(g);
			}
		}
	}

	@Override
	public void drawingInvalidated(DrawingChangeEvent e) {
		Rectangle r = e.getInvalidatedRectangle();
		// Events without a rectangle, such as update requests, add nothing to the damage.
		if (r == null) {
			return;
		}
		if (fDamage == null) {
			// A copy is kept because fDamage is later grown in place by add, which would otherwise
			// change the event's rectangle.
			fDamage = new Rectangle(r);
		}
		else {
			fDamage.add(r);
		}
	}

	@Override
	public void drawingRequestUpdate(DrawingChangeEvent e) {
		repairDamage();
	}

	@Override
	public void checkDamage() {
		repairDamage();
	}

	@Override
	public void repairDamage() {
		// fDamage is cleared before repainting, so invalidations that arrive afterwards start a
		// new damage rectangle.
		Rectangle damage = fDamage;
		fDamage = null;
		if (damage != null) {
			repaint(damage.x, damage.y, damage.width, damage.height);
		}
	}

	// ---------------------------------- input

	/**
	 * Hook for constraining points, e.g. to a grid; returns the point unchanged.
	 */
	protected Point constrainPoint(Point p) {
		return p;
	}

	private Point point(MouseEvent e) {
		return constrainPoint(new Point(e.getX(), e.getY()));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Taking the focus on a press lets the cursor keys reach keyPressed.
		requestFocus();
		Point p = point(e);
		tool().mouseDown(e, p.x, p.y);
		// Repainting after the tool call shows whatever the tool changed during the press.
		checkDamage();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point p = point(e);
		tool().mouseDrag(e, p.x, p.y);
		checkDamage();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Point p = point(e);
		tool().mouseUp(e, p.x, p.y);
		checkDamage();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		Point p = point(e);
		tool().mouseEntered(e, p.x, p.y);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		Point p = point(e);
		tool().mouseExited(e, p.x, p.y);
		checkDamage();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// tools act on presses and drags only
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// clicks are seen as presses and releases
	}

	/**
	 * The cursor keys move the selected figures by one pixel.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_LEFT
				|| code == KeyEvent.VK_RIGHT) {
			handleCursorKey(code);
			checkDamage();
		}
	}

	protected void handleCursorKey(int key) {
		int dx = 0;
		int dy = 0;
		switch (key) {
		case KeyEvent.VK_UP:
			dy = -1;
			break;
		case KeyEvent.VK_DOWN:
			dy = 1;
			break;
		case KeyEvent.VK_LEFT:
			dx = -1;
			break;
		// keyPressed passes only the four arrow codes, so the default case is the right arrow.
		default:
			dx = 1;
		}
		// Each selected figure moves by one pixel; the loop runs over a copy of the selection.
		for (Figure f : selection()) {
			f.moveBy(dx, dy);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// keys act when pressed
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// keys act when pressed
	}
}
