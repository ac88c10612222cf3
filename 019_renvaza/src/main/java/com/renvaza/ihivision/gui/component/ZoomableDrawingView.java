/*
 * Shows a drawing at a separate horizontal and vertical zoom factor. Incoming mouse events are
 * divided by the zoom before they reach the superclass, which works in drawing coordinates, while
 * preferred size, repaint regions and painting are multiplied by it for the screen. setZoom keeps
 * the enclosing viewport position proportional to the zoom and fires PROPERTY_ZOOM. Mouse release
 * and selection changes notify an optional Panner through update, and drags near the visible edge
 * autoscroll, throttled by time.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.standard.StandardDrawing;
import com.renvaza.common.draw.standard.StandardDrawingView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.JViewport;

/**
 * A drawing view that supports zooming, panning and autoscrolling. Mouse
 * events and repaint requests are converted between the zoomed screen
 * coordinates and the unzoomed coordinates of the drawing.
 */
public class ZoomableDrawingView extends StandardDrawingView implements
		Zoomable, Autoscroll {

	/**
	 * Property name that setZoom fires, with the old and new zoom as Point2D values.
	 */
	public static final String PROPERTY_ZOOM = "ZoomableDrawingView.zoom";

	public final static Color DEFAULT_BACKGROUND = Color.white;

	/**
	 * Horizontal zoom factor, where 1 means unzoomed; transform divides mouse x by it and the
	 * paint and repaint paths multiply by it.
	 */
	private double scaleX = 1;

	private double scaleY = 1;

	private Panner panner = null;

	AutoscrollSupport scrollSupport = new AutoscrollSupport(this, new Insets(
			20, 20, 20, 20));

	/**
	 * Time in milliseconds of the last autoscroll; with SCROLL_DELAY it limits scrolling during a
	 * drag to at most once every 50 ms.
	 */
	private long lastScroll;

	private static final long SCROLL_DELAY = 50L;

	/**
	 * Width in pixels of the band just inside the visible rectangle where a drag triggers
	 * scrolling.
	 */
	private static final int AUTO_SCROLL_BORDER = 50;

	public ZoomableDrawingView() {
		this(1000, 800);
	}

	public ZoomableDrawingView(int width, int height) {
		// The editor is built before this view exists, so the view is registered with it
		// afterwards and then shows the editor's drawing.
		super(new NullDrawingEditor(new StandardDrawing()), width, height);

		((NullDrawingEditor) editor()).setDrawingView(this);
		setDrawing(editor().drawing());
		setBackground(DEFAULT_BACKGROUND);
	}

	public void setZoom(double scaleX, double scaleY) {
		// The viewport position is rescaled by new zoom over old zoom; for example, position
		// (200,100) going from zoom 1 to 2 becomes (400,200), keeping the same drawing point at
		// the top-left.
		Point2D oldZoom = new Point2D.Double(this.scaleX, this.scaleY);
		Container p = getParent();
		if (p instanceof JViewport) {
			JViewport vp = (JViewport) p;
			Point pos = vp.getViewPosition();
			Point orgPos = new Point((int) (pos.x * scaleX / this.scaleX),
					(int) (pos.y * scaleY / this.scaleY));
			vp.setViewPosition(orgPos);
		}
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		// revalidate lets the viewport pick up the rescaled preferred size from getPreferredSize.
		revalidate();
		repaint();
		firePropertyChange(PROPERTY_ZOOM, oldZoom, new Point2D.Double(scaleX,
				scaleY));
	}

	public void setPanner(Panner panner) {
		this.panner = panner;
	}

	public Panner getPanner() {
		return panner;
	}

	/**
	 * Hook for constraining points; this implementation returns the point
	 * unchanged.
	 * 
	 * @param p
	 *            - the point
	 * @return the constrained point
	 */
	protected Point constrainPoint(Point p) {
		return p;
	}

	// We override the mouseXYZ methods to convert coordinates to the
	// original coordinate system, since the superclass works on an unzoomed
	// system.
	public void mousePressed(MouseEvent e) {
		super.mousePressed(transform(e));
	}

	public void mouseDragged(MouseEvent e) {
		// The superclass gets unzoomed coordinates, while the autoscroll test below uses the raw
		// screen point of e.
		super.mouseDragged(transform(e));
		checkMinimumSize();

		Rectangle visibleArea = getVisibleRect();
		Rectangle currentMousePoint = new Rectangle(e.getPoint());
		// The visible rectangle shrunk by 50 px on each side; for a 400x300 view at the origin
		// this is (50,50,300x200), so a cursor at x=20 lies in the scroll band.
		Rectangle nonScrollArea = new Rectangle(visibleArea.x
				+ AUTO_SCROLL_BORDER, visibleArea.y + AUTO_SCROLL_BORDER,
				visibleArea.width - 2 * AUTO_SCROLL_BORDER, visibleArea.height
						- 2 * AUTO_SCROLL_BORDER);

		long now = System.currentTimeMillis();
		if (now - lastScroll > SCROLL_DELAY) {
			lastScroll = now;

			// Scroll if mouse cursor is near the border
			int x = e.getX();
			int y = e.getY();
			if (visibleArea.contains(x, y)
					&& !nonScrollArea.contains(x, y)) {

				// Rectangle(Point) has zero size, so this is a 40x40 box centred on the cursor;
				// scrolling it into view moves the viewport toward the cursor.
				Rectangle rnew = new Rectangle(currentMousePoint.x - 20,
						currentMousePoint.y - 20,
						currentMousePoint.width + 40,
						currentMousePoint.height + 40);

				autoscroll(e.getPoint()); // scrolls the view automatically
				scrollRectToVisible(rnew); // scrolls to make the given rectangle ( r ) visible
				repaint();
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(transform(e));
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(transform(e));
		repaint();
		update();
	}

	public Dimension getPreferredSize() {
		return transformDimension(super.getPreferredSize());
	}

	public void drawBackground(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform oldTransform = g2d.getTransform();
		// An identity transform makes the fill cover the component in screen pixels, whatever the
		// current zoom.
		g2d.setTransform(new AffineTransform());
		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, getBounds().width, getBounds().height);
		g2d.setTransform(oldTransform);
	}

	public Graphics getScaledGraphics() {
		Graphics g = getGraphics();
		if (g == null)
			return null;
		Graphics2D g2d = (Graphics2D) g;
		g2d.scale(scaleX, scaleY);
		return g2d;
	}

	public void paint(Graphics g) {
		paintZoomed(g, true);
	}

	/**
	 * The background is filled at screen size before scaling; with zoomed set, the superclass then
	 * paints in drawing coordinates.
	 */
	public void paintZoomed(Graphics g, boolean zoomed) {
		g.setColor(getBackground());
		Dimension s = super.getSize();
		g.fillRect(0, 0, s.width, s.height);
		Graphics2D g2d = (Graphics2D) g;

		AffineTransform oldTransform = null;
		if (zoomed) {
			g2d.scale(scaleX, scaleY);
			oldTransform = g2d.getTransform();
		}
		super.paint(g2d);
		if (zoomed)
			g2d.setTransform(oldTransform);
	}

	public void repaint(int x, int y, int width, int height) {
		// the +1 widens the area to cover pixels lost by rounding the scaled size
		super.repaint((int) (x * scaleX), (int) (y * scaleY), (int) (width
				* scaleX) + 1, (int) (height * scaleY) + 1);
	}

	protected Dimension transformDimension(Dimension d) {
		return new Dimension((int) (d.width * scaleX),
				(int) (d.height * scaleY));
	}

	protected Point transformPoint(Point p) {
		// Divides and truncates toward zero; for example, (15,7) at zoom 2 becomes (7,3).
		return new Point((int) (p.x / scaleX), (int) (p.y / scaleY));
	}

	/**
	 * Copies every field of the event and replaces only x and y with their unzoomed values.
	 */
	protected MouseEvent transform(MouseEvent e) {
		Component c = e.getComponent();
		int id = e.getID();
		long t = e.getWhen();
		int m = e.getModifiers();
		int x = (int) (e.getX() / scaleX);
		int y = (int) (e.getY() / scaleY);
		int click = e.getClickCount();
		boolean trigger = e.isPopupTrigger();
		int button = e.getButton();
		return new MouseEvent(c, id, t, m, x, y, click, trigger, button);
	}

	protected void selectionChanged() {
		super.selectionChanged();
		update();
	}

	/**
	 * Returns the preferred size without consideration for the zooming factor.
	 * 
	 * @return the unzoomed preferred size
	 */
	public Dimension getUnzoomedSize() {
		return super.getPreferredSize();
	}

	public double getZoomX() {
		return scaleX;
	}

	public double getZoomY() {
		return scaleY;
	}

	/**
	 * Does nothing until a panner has been set with setPanner.
	 */
	public void update() {
		if (panner != null)
			panner.originalChanged();
	}

	public Insets getAutoscrollInsets() {
		// The insets come from scrollSupport, which was built with 20 px on each side.
		return scrollSupport.getAutoscrollInsets();
	}

	public void autoscroll(Point cursorLocn) {
		scrollSupport.autoscroll(cursorLocn);
	}
}
