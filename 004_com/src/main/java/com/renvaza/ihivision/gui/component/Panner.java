package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiExecutorPool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Magnifier for scrollable panels. Displays a view of a functional panel,
 * eventually with a kind of magnifier rectangle to check the viewable section.
 *
 */
public class Panner extends JPanel implements Releasable, MouseInputListener {

	private boolean move = false;
	private boolean resize = false;
	private Rectangle magnifier;
	private Rectangle resizeHandle;
	private Dimension startSize;
	private Point startOffset;
	private Dimension startSizeOffset;

	private Dimension prefSize = new Dimension(120, 100);
	private Dimension orgSizeZoomed = new Dimension(120, 100);
	private Dimension orgSize = new Dimension(120, 100);

	private Color magnifierColor = Color.gray;
	private Color dotColor = Color.lightGray;
	private int resizeHandleSize = 10;

	// The panel to which we want to create a panner
	private JScrollPane original;

	// Factors for scaling the panner to the original
	private double scaleX = 1.0;
	private double scaleY = 1.0;

	private double zoomFactor = 1.0;

	// The resized image of the original
	private Image image;

	// Is the original zoomable ?
	private Zoomable zoomable;

	// The maximum bounds for the magnifier
	private Dimension magnifierBounds;

	// The zoom menu
	private JPopupMenu menu;

	/**
	 * When true, the original is updated while dragging, otherwise only when
	 * the mouse is released.
	 */
	private boolean immediateUpdate = false;

	// flag to use an executor only once
	private boolean executorFree = true;

	// Flag to define if the dragging should lead to a zoom update or not
	private boolean allowDragZoom = true;

	// Listeners added to the original and to the panner itself
	private ComponentAdapter viewPortListener;
	private ComponentAdapter originalListener;
	private ComponentAdapter selfListener;

	/**
	 * This constructor attaches no listeners. setScrollPane must be called before the panner
	 * reacts, and paint shows only the background until then.
	 */
	public Panner() {
		this.original = null;
		this.setPreferredSize(new Dimension(prefSize.width, prefSize.height));
		this.setMinimumSize(new Dimension(prefSize.width, prefSize.height));
		this.setBackground(Color.white);
	}

	public Panner(JScrollPane original) {
		this.original = original;
		this.setPreferredSize(new Dimension(prefSize.width, prefSize.height));
		this.setBackground(Color.white);
		if (original.getViewport().getView() instanceof Zoomable) {
			zoomable = (Zoomable) original.getViewport().getView();
		}
		init();
	}

	public void setDragZoomAllowed(boolean isAllowed) {
		this.allowDragZoom = isAllowed;
	}

	@Override
	public synchronized void release(ReleaseContext context) {
		// This requires a scroll pane to have been set.
		original.getViewport().getView().removeComponentListener(viewPortListener);
		original.removeComponentListener(originalListener);
		this.removeComponentListener(selfListener);
		this.removeMouseMotionListener(this);
		this.removeMouseListener(this);
		this.original = null;
		zoomFactor = 1.0;
		scaleX = 1.0;
		scaleY = 1.0;
		zoomable = null;
	}

	public synchronized void setScrollPane(JScrollPane original) {
		if (this.original != null) {
			try {
				// Any failure while detaching the old listeners is ignored.
				this.original.getViewport().getView().removeComponentListener(viewPortListener);
				this.original.removeComponentListener(originalListener);
			} catch (Exception e) {
				// no listeners to remove
			}
		}
		this.original = original;
		Component view = original.getViewport().getView();
		if ((view instanceof Zoomable)) {
			zoomable = (Zoomable) view;
			// The current zoom is re-applied to the new Zoomable view.
			setZoomFactor(zoomFactor);
		}
		init();
	}

	protected void init() {
		this.addMouseMotionListener(this);
		this.addMouseListener(this);

		// Add listeners for enhancing our panner
		viewPortListener = new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				initMagnifier();
				repaint();
			}

			@Override
			public void componentResized(ComponentEvent e) {
				initMagnifier();
				originalChanged();
			}
		};
		original.getViewport().getView().addComponentListener(viewPortListener);

		originalListener = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				originalChanged();
			}
		};
		original.addComponentListener(originalListener);

		selfListener = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				Dimension size = getSize();
				prefSize = new Dimension(size.width, size.height);
				originalChanged();
			}
		};
		this.addComponentListener(selfListener);

		if (zoomable != null) {
			menu = ZoomMenu.getZoomPopupMenu();
			// Localize the context menu
			Translator.instance().localizeComponent(menu);
		}
		// Allow the original size to be set correctly
		initMagnifier();
	}

	public void originalChanged() {
		if (!executorFree) {
			return;
		}
		executorFree = false;
		GuiExecutorPool.execute(new Runnable() {
			@Override
			public synchronized void run() {
				// The rebuild waits, polling every 300 ms, while the magnifier is being moved, so
				// the thumbnail is not repainted mid-drag. executorFree merges repeated calls into
				// one pending task.
				while (move) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
				}
				// The flag is cleared before the rebuild, so a change arriving during it schedules
				// another pass.
				executorFree = true;
				initMagnifier();

				image = null;
				repaint();
			}
		});
	}

	private void initMagnifier() {
		if (original == null) {
			return;
		}
		JViewport port = original.getViewport();
		Dimension size = port.getSize();
		Component view = port.getView();
		orgSizeZoomed = view.getPreferredSize();

		if (view instanceof Zoomable) {
			orgSize = ((Zoomable) view).getUnzoomedSize();
		} else {
			orgSize = orgSizeZoomed;
		}

		// The zoomed size is raised to at least the viewport size, so the magnifier never exceeds
		// magnifierBounds. In the non-Zoomable case orgSize is the same object and is widened too.
		if (port.getWidth() > orgSizeZoomed.width) {
			orgSizeZoomed.width = port.getWidth();
		}
		if (port.getHeight() > orgSizeZoomed.height) {
			orgSizeZoomed.height = port.getHeight();
		}

		// decide which size of panner corresponds to the original size
		// always downsize
		scaleX = ((double) getWidth()) / orgSizeZoomed.width;
		scaleY = ((double) getHeight()) / orgSizeZoomed.height;
		// Both axes use the smaller factor so the thumbnail keeps the view's aspect ratio. A
		// 120x100 panner over a 1200x500 view gives 0.1 and 0.2, and both become 0.1.
		if (scaleX < scaleY) {
			scaleY = scaleX;
		}
		if (scaleX > scaleY) {
			scaleX = scaleY;
		}

		// calculate in relation to scaling
		Point point = port.getViewPosition();
		int x = (int) (scaleX * point.getX());
		int y = (int) (scaleY * point.getY());

		// calculate the maximal bounds of the panner
		magnifierBounds = new Dimension((int) (orgSizeZoomed.width * scaleX), (int) (orgSizeZoomed.height * scaleY));

		magnifier = new Rectangle(x, y, (int) (size.getWidth() * scaleX), (int) (size.getHeight() * scaleY));

		calculateInBounds();
	}

	@Override
	public synchronized void paint(Graphics g) {

		if (original == null) {
			super.paint(g);
			return;
		} else {
			super.paint(g);
		}

		Component view = original.getViewport().getView();
		g.setColor(view.getBackground());
		// Only the area covered by magnifierBounds gets the view background.
		g.fillRect(0, 0, magnifierBounds.width, magnifierBounds.height);

		// The thumbnail is cached until image is set to null, which originalChanged and
		// mouseReleased do.
		while (image == null) {
			// Create the panner image

			image = createImage(getWidth(), getHeight());

			Graphics2D g2d = (Graphics2D) image.getGraphics();
			// downscale for panner
			g2d.scale(scaleX, scaleY);
			g2d.setClip(0, 0, orgSizeZoomed.width, orgSizeZoomed.height);

			if (view instanceof Pannable) {
				((Pannable) view).setInPannerDraw(true);
			}
			view.paint(g2d);
			if (view instanceof Pannable) {
				((Pannable) view).setInPannerDraw(false);
			}
		}

		g.drawImage(image, 0, 0, null);
		drawDots(g, magnifier.x, magnifier.y, magnifier.width, magnifier.height);

		g.setColor(magnifierColor);
		g.drawRect(magnifier.x, magnifier.y, magnifier.width - 1, magnifier.height - 1);

		if (zoomable != null && allowDragZoom) {
			// Draw the resize handle
			int handleOffset = (resizeHandleSize / 2) + 1;
			resizeHandle = new Rectangle(magnifier.x + magnifier.width - handleOffset, magnifier.y + magnifier.height
					- handleOffset, resizeHandleSize, resizeHandleSize);

			g.setColor(dotColor);
			g.fillRect(resizeHandle.x, resizeHandle.y, resizeHandle.width, resizeHandle.height);
			g.setColor(magnifierColor);
			g.drawRect(resizeHandle.x, resizeHandle.y, resizeHandle.width, resizeHandle.height);
		}
	}

	private void drawDots(Graphics g, int mx, int my, int mw, int mh) {
		int right = magnifierBounds.width;
		int bottom = magnifierBounds.height;
		int mxEnd = mx + mw;
		int myEnd = my + mh;

		g.setColor(dotColor);

		for (int y = 0; y < bottom; y += 2) {
			if ((y >= my) && (y < myEnd)) {
				// Starting at y & 3 shifts every other dotted row by 2 pixels, giving a staggered
				// grid with a step of 4. Dots are drawn only outside the magnifier.
				for (int x = y & 3; x < right; x += 4) {
					if ((x < mx) || (x >= mxEnd)) {
						g.drawLine(x, y, x, y);
					}
				}
			} else {
				for (int x = y & 3; x < right; x += 4) {
					g.drawLine(x, y, x, y);
				}
			}
		}
	}

	// mouse events

	public void mouseDragged(MouseEvent e) {
		Point mouse = e.getPoint();
		Rectangle rect = new Rectangle(mouse);

		if (move) {
			magnifier.x = startOffset.x + mouse.x;
			magnifier.y = startOffset.y + mouse.y;
			calculateInBounds();
			if (immediateUpdate) {
				updateOriginal();
			}
			repaint();
		} else if (resize) {
			// The width is clamped before the height is derived from it, so the drag keeps the
			// start aspect ratio. startSize.width is at least 1 because calculateInBounds ran on
			// the magnifier before the drag started.
			magnifier.width = startSizeOffset.width + mouse.x;
			calculateInBounds();
			magnifier.height = (startSize.height * magnifier.width) / startSize.width;
			calculateInBounds();
			if (immediateUpdate) {
				updateOriginal();
			}
			repaint();
		} else if (allowDragZoom && (zoomable != null)
				&& (SwingUtilities.isRectangleContainingRectangle(resizeHandle, rect))) {
			startSize = new Dimension(magnifier.width, magnifier.height);
			startSizeOffset = new Dimension(magnifier.width - mouse.x, magnifier.height - mouse.y);
			resize = true;
		} else if (SwingUtilities.isRectangleContainingRectangle(magnifier, rect)) {
			startOffset = new Point(magnifier.x - mouse.x, magnifier.y - mouse.y);
			move = true;
		}
	}

	/**
	 * Open a popup menu for setting the zoom
	 *
	 * @param e
	 *            the MouseEvent triggering the popup menu
	 */
	private void openPopupMenu(MouseEvent e) {
		// The menu exists only if the view was Zoomable when init ran. The popup trigger is
		// checked on both press and release because platforms differ on which event carries it.
		if (menu != null && e.isPopupTrigger()) {
			menu.show(this, e.getX(), e.getY());
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		openPopupMenu(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (move || resize) {
			Component view = original.getViewport().getView();
			if (view instanceof Pannable) {
				((Pannable) view).zoomChanged();
			}
			// updateOriginal branches on move and resize, so they are cleared only afterwards.
			// This runs even when immediateUpdate is false.
			updateOriginal();
			move = false;
			resize = false;
			image = null;
			repaint();
		} else {
			openPopupMenu(e);
		}
	}

	// helpers

	private void calculateInBounds() {
		if (magnifier.x < 0) {
			magnifier.x = 0;
		}
		if (magnifier.y < 0) {
			magnifier.y = 0;
		}
		if (magnifier.x + magnifier.width > magnifierBounds.width) {
			magnifier.x = magnifierBounds.width - magnifier.width;
		}
		if (magnifier.y + magnifier.height > magnifierBounds.height) {
			magnifier.y = magnifierBounds.height - magnifier.height;
		}
		if (magnifier.width > magnifierBounds.width) {
			magnifier.width = magnifierBounds.width;
		}
		if (magnifier.height > magnifierBounds.height) {
			magnifier.height = magnifierBounds.height;
		}
		// Width and height never drop below 1, which keeps the divisions in mouseDragged and
		// updateOriginal away from zero.
		if (magnifier.width < 1) {
			magnifier.width = 1;
		}
		if (magnifier.height < 1) {
			magnifier.height = 1;
		}
	}

	private void updateOriginal() {
		if (resize) {
			Dimension currentSize = original.getViewport().getSize();
			// Zoom is the panner width times the viewport width over the magnifier width times the
			// unzoomed view width. With a panner 120 wide, viewport 600, magnifier 60 and unzoomed
			// width 1200: 120*600/(60*1200) = 1.0. Halving the magnifier to 30 gives 2.0.
			zoomFactor = (getWidth() * currentSize.getWidth()) / (magnifier.getWidth() * orgSize.getWidth());
			if (zoomable != null) {
				zoomable.setZoom(zoomFactor, zoomFactor);
			}
			initMagnifier();
		}

		if (move) {
			// This maps panner coordinates back to view coordinates, for example 15 / 0.1 = 150.
			Point point = new Point((int) (magnifier.x / scaleX), (int) (magnifier.y / scaleY));
			original.getViewport().setViewPosition(point);
		}
	}

	/**
	 * Gets the zoom factor
	 *
	 * @return the zoom factor of the panned component
	 */
	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Sets the zoom factor of the panned component
	 *
	 * @param zoomFactor
	 *            the zoom factor
	 */
	public void setZoomFactor(double zoomFactor) {
		this.zoomFactor = zoomFactor;
		if (zoomable != null) {
			zoomable.setZoom(this.zoomFactor, this.zoomFactor);
		}
	}

	/**
	 * Set the zoom factor so that the graphlet can be displayed completely
	 */
	public void setZoomForDefaultView() {
		// Deferred to the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (original == null) {
					return;
				} else {
					// calculate the zoom factor from the visible view of the panner
					// out of this calculate the factor of the visible diagram

					Dimension currentSize = original.getViewport().getSize();
					double ratio = (getWidth() * currentSize.getWidth())
							/ (magnifier.getWidth() * orgSize.getWidth());

					// round to a stepsize of 0.1
					int temp = (int) (ratio * 10);
					double zoom = temp / 10.0;

					// check the bounds to have a maximum of 1.0 and a minimum of 0.1
					if (zoom >= 1.0) {
						zoom = 1.0;
					} else if (zoom <= 0.1) {
						zoom = 0.1;
					}

					zoomFactor = zoom;
					if (zoomable != null) {
						zoomable.setZoom(zoomFactor, zoomFactor);
					}
					initMagnifier();
				}
			}
		});
	}
}
