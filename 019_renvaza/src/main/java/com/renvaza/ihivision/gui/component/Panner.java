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
 * This component displays an overview over a part of a scrollpane and allows the user to scroll within the pane.
 */
public class Panner extends JPanel implements MouseInputListener, Releasable
{

    private Rectangle magnifier;        // actual position and size of the magnifying glass.

    private Rectangle resizeHandle;     // resize hanlde for the magnifying glass.

    private volatile boolean move = false;       // did we click on and drag the magnifying glass?

    private boolean resize = false;     // did we click on and drag the resize handle?

    private Dimension startSize;        // size of the magnifying glass at beginning of a resize drag.

    private Point startOffset;          // upper left offset of the magnifying glass at beginning of a drag.

    private Dimension startSizeOffset;  // offset of the lower right corner of the magnifying glass at beginning of a resize drag.

    private Dimension prefSize = new Dimension(120, 100);

    private Dimension orgSizeZoomed = new Dimension(120, 100);   // preferred size of the component to be scrolled and zoomed.

    private Dimension orgSize = new Dimension(120, 100);         // preferred size of the component to be scrolled.

    private Color magnifierColor = Color.gray;                  // magnification glass outline color

    private Color dotColor = Color.lightGray;                   // magnification glass dot color

    private int resizeHandleSize = 10;                          // size of the resize handle.

    private double scaleX = 1.0;                                // horizontal scale factor, 120x100 -> 120*scaleX x 100*scaleY

    private double scaleY = 1.0;                                // vertical scale factor

    private double zoomFactor = 1.0;                            // zoom factor of zoomable

    private Image image;                                        // a in memory representation of the component to be scrolled, scaled and zoomed

    private JScrollPane original;                               // the component to be scrolled, scaled and zoomed

    private Zoomable zoomable;

    private Dimension magnifierBounds;                          // in screen coordinates, the size of the scaled component

    private JPopupMenu menu;

    private boolean immediateUpdate = false;

    private volatile boolean executorFree = true;

    private boolean allowDragZoom = true;

    private ComponentAdapter viewPortListener;

    private ComponentAdapter originalListener;

    private ComponentAdapter selfListener;

    /**
     * Without a scroll pane no listeners are added; setScrollPane attaches one later.
     */
    public Panner()
    {
        //let's not forget to initialize our members ...
        original = null;

        setPreferredSize(new Dimension(prefSize.width, prefSize.height));
        setMinimumSize(new Dimension(prefSize.width, prefSize.height));
        setBackground(Color.white);
    }

    public Panner(JScrollPane original)
    {
        this.original = original;

        setPreferredSize(new Dimension(prefSize.width, prefSize.height));
        setBackground(Color.white);
        if ( original.getViewport().getView() instanceof Zoomable )
        {
            zoomable = (Zoomable) original.getViewport().getView();
        }

        init();
    }

    public void setDragZoomAllowed(boolean allowDragZoom)
    {
        this.allowDragZoom = allowDragZoom;
    }

    @Override
    public synchronized void release(ReleaseContext context)
    {
        if (original != null)
        {
            original.getViewport().getView().removeComponentListener(viewPortListener);
            original.removeComponentListener(originalListener);
        }
        removeComponentListener(selfListener);
        removeMouseMotionListener(this);
        removeMouseListener(this);
        // After release, paint and initMagnifier treat the panner as empty.
        original = null;
        zoomFactor = 1.0;
        scaleX = 1.0;
        scaleY = 1.0;
        zoomable = null;
    }

    public synchronized void setScrollPane(JScrollPane original)
    {
        JScrollPane lastOriginal = this.original;
        if ( lastOriginal != null )
        {
            try
            {
                lastOriginal.getViewport().getView().removeComponentListener(this.viewPortListener);
                lastOriginal.removeComponentListener(this.originalListener);
            }
            catch (Exception e)
            {
            }
            removeComponentListener(this.selfListener);
            removeMouseMotionListener(this);
            removeMouseListener(this);
        }
        this.original = original;

        Component viewComp = original.getViewport().getView();
        if ( viewComp instanceof Zoomable )
        {
            zoomable = (Zoomable) viewComp;
            // Applies the current zoom to the newly attached view.
            setZoomFactor(zoomFactor);
        }
        else
        {
            zoomable = null;
            menu = null;
        }
        init();
    }

    protected void init()
    {
        addMouseMotionListener(this);
        addMouseListener(this);

        original.getViewport().getView().addComponentListener(viewPortListener = new ComponentAdapter()
        {
            @Override
            public void componentMoved(ComponentEvent componentEvent)
            {
                // Scrolling only moves the glass; the cached thumbnail stays valid.
                initMagnifier();
                repaint();
            }

            @Override
            public void componentResized(ComponentEvent componentEvent)
            {
                initMagnifier();
                // A resized view needs a full rebuild, including a new thumbnail.
                originalChanged();
            }
        });

        original.addComponentListener(originalListener = new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent componentEvent)
            {
                originalChanged();
            }
        });

        // update panner bounds when the panner itself is resized
        addComponentListener(selfListener = new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent componentEvent)
            {
                Dimension d = getSize();
                // The panel size becomes the preferred size, so the scale follows the panel.
                prefSize = new Dimension(d.width, d.height);
                originalChanged();
            }
        });

        if ( zoomable != null )
        {
            // The zoom menu exists only for zoomable views; openPopupMenu checks for null.
            menu = ZoomMenu.getZoomPopupMenu();
            Translator.instance().localizeComponent(menu);
        }

        initMagnifier();
    }

    public void originalChanged()
    {
        if (!executorFree)
            return;
        // Coalesces bursts of resize events: while one rebuild is queued, further calls return at
        // once and that single task picks up the latest sizes.
        executorFree = false;
        GuiExecutorPool.execute(new Runnable()
        {
            @Override
            public synchronized void run()
            {
                // Waits in 300 ms steps while the user drags the magnifier, so the thumbnail is
                // not rebuilt under the pointer mid-move.
                while (move)
                {
                    try
                    {
                        Thread.sleep(300);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                // Cleared before the work, so a resize arriving during the rebuild queues another
                // pass instead of being dropped.
                executorFree = true;
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initMagnifier();
                        image = null;
                        repaint();
                    }
                });
            }
        });
    }

    private void initMagnifier()
    {
        if (original == null)
        {
            return;
        }

        JViewport viewPort = original.getViewport();
        Dimension visibleRect = viewPort.getSize();
        Component viewComp = viewPort.getView();

        orgSizeZoomed = viewComp.getPreferredSize();
        if ( viewComp instanceof Zoomable )
        {
            orgSize = ((Zoomable) viewComp).getUnzoomedSize();
        }
        else
        {
            orgSize = orgSizeZoomed;
        }

        // A view smaller than the viewport is treated as viewport-sized, so the magnifier never
        // comes out larger than the scaled area.
        if (viewPort.getWidth() > orgSizeZoomed.width)
        {
            orgSizeZoomed.width = viewPort.getWidth();
        }

        if (viewPort.getHeight() > orgSizeZoomed.height)
        {
            orgSizeZoomed.height = viewPort.getHeight();
        }

        // scale so that the component fits into this panel

        scaleX = (double) getWidth() / (double) orgSizeZoomed.width;

        scaleY = (double) getHeight() / (double) orgSizeZoomed.height;


        // Both axes take the smaller factor so the whole view fits while keeping its aspect ratio,
        // e.g. panel 120x100 and view 1200x500 give 0.1 and 0.2, so both become 0.1 and the view
        // covers 120x50.
        if (scaleX < scaleY)
        {
            scaleY = scaleX;
        }

        if (scaleX > scaleY)
        {
            scaleX = scaleY;
        }

        // where in the scrolled pane are we?

        Point pos = viewPort.getViewPosition();

        // calculate position and size of the magnifying glass

        int x = (int) (scaleX * pos.getX());
        int y = (int) (scaleY * pos.getY());

        magnifierBounds = new Dimension((int) (orgSizeZoomed.width * scaleX), (int) (orgSizeZoomed.height * scaleY));

        magnifier = new Rectangle(x, y, (int) (visibleRect.getWidth() * scaleX), (int) (visibleRect.getHeight() * scaleY));

        calculateInBounds();
    }

    @Override
    public synchronized void paint(Graphics g)
    {
        if (original == null)
        {
            super.paint(g);
            return;
        }

        super.paint(g);

        Component viewComp = original.getViewport().getView();

        g.setColor(viewComp.getBackground());
        // Fills only the scaled view area; the rest of the panel keeps the panel background.
        g.fillRect(0, 0, magnifierBounds.width, magnifierBounds.height);

        // The thumbnail is rebuilt only after image was set to null; otherwise the cached one is
        // drawn.
        while (image == null)
        {
            // produce a scaled image.

            image = createImage(this.getWidth(), this.getHeight());

            Graphics2D g2d = (Graphics2D) image.getGraphics();

            // Scaling before painting makes the view draw itself at thumbnail size; the clip below
            // is therefore in view coordinates.
            g2d.scale(scaleX, scaleY);

            g2d.setClip(0, 0, orgSizeZoomed.width, orgSizeZoomed.height);

            // The flag is set only around this paint, so the view can tell thumbnail painting from
            // normal painting.
            if ( viewComp instanceof Pannable )
            {
                ((Pannable) viewComp).setInPannerDraw(true);
            }

            viewComp.paint(g2d);

            if ( viewComp instanceof Pannable )
            {
                ((Pannable) viewComp).setInPannerDraw(false);
            }
        }

        g.drawImage(image, 0, 0, null);

        drawDots(g, magnifier.x, magnifier.y, magnifier.width, magnifier.height);

        // draw frame around magnifier
        g.setColor(magnifierColor);
        // Width and height minus 1 keep the outline inside the glass rectangle.
        g.drawRect(magnifier.x, magnifier.y, magnifier.width - 1, magnifier.height - 1);

        if ( zoomable != null && allowDragZoom )
        {
            // draw resize handle.
            int rh = resizeHandleSize / 2 + 1;
            resizeHandle = new Rectangle(magnifier.x + magnifier.width - rh, magnifier.y + magnifier.height - rh,
                resizeHandleSize, resizeHandleSize);

            g.setColor(dotColor);
            g.fillRect(resizeHandle.x, resizeHandle.y, resizeHandle.width, resizeHandle.height);
            g.setColor(magnifierColor);
            g.drawRect(resizeHandle.x, resizeHandle.y, resizeHandle.width, resizeHandle.height);
        }
    }

    private void drawDots(Graphics g, int rx, int ry, int rw, int rh)
    {
        int w = magnifierBounds.width;
        int h = magnifierBounds.height;

        int dx = rx + rw;
        int dy = ry + rh;

        g.setColor(dotColor);
        for (int y = 0; y < h; y += 2)
        {
            if (y < ry || y >= dy)
            {
                // Dots fall on every second row and every fourth column, with the start column
                // alternating between 0 and 2 (y is even), giving a staggered pattern.
                for (int x = y & 3; x < w; x += 4)
                {
                    g.drawLine(x, y, x, y);
                }
            }
            else
            {
                // Inside the magnifier's rows, dots are skipped within its columns, so the glass
                // area stays undotted.
                for (int x = y & 3; x < w; x += 4)
                {
                    if (x < rx || x >= dx)
                    {
                        g.drawLine(x, y, x, y);
                    }
                }
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent)
    {
        Point p = mouseEvent.getPoint();
        Rectangle mouse = new Rectangle(p);

        if (move)
        {
            // again with the move ...
            magnifier.x = startOffset.x + p.x;
            magnifier.y = startOffset.y + p.y;

            calculateInBounds();

            if ( immediateUpdate )
            {
                updateOriginal();
            }

            repaint();
        }
        else if (resize)
        {
            // resize

            magnifier.width = startSizeOffset.width + p.x;

            calculateInBounds();

            // Height follows width in the ratio at drag start, e.g. 40x30 dragged to width 60
            // gives height 45. Width is clamped first so the height is derived from the final
            // width.
            magnifier.height = startSize.height * magnifier.width / startSize.width;

            calculateInBounds();

            if ( immediateUpdate )
            {
                updateOriginal();
            }

            repaint();
        }
        else if (allowDragZoom && zoomable != null && SwingUtilities.isRectangleContainingRectangle(resizeHandle, mouse))
        {
            // start resize

            startSize = new Dimension(magnifier.width, magnifier.height);

            // Stores the distance from the pointer to the lower right corner, so the corner keeps
            // that distance while dragging.
            startSizeOffset = new Dimension(magnifier.width - p.x, magnifier.height - p.y);

            resize = true;
        }
        else if (SwingUtilities.isRectangleContainingRectangle(magnifier, mouse))
        {
            // start move

            startOffset = new Point(magnifier.x - p.x, magnifier.y - p.y);

            move = true;
        }
    }

    private void openPopupMenu(MouseEvent e)
    {
        // the zoom menu only exists for zoomable views
        if (e.isPopupTrigger() && menu != null)
        {
            menu.show(this, e.getX(), e.getY());
        }
    }

    // only because the mouse events are handled within the panel ...

    @Override
    public void mouseMoved(MouseEvent e)
    {
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        openPopupMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (move || resize)
        {
            // when in move are resize mode we want to update the location of the
            // scrolled panel, but we don't want to do it all the time ...

            Component viewComp = original.getViewport().getView();

            if ( viewComp instanceof Pannable )
            {
                ((Pannable) viewComp).zoomChanged();
            }

            // Must run before the flags are cleared, because updateOriginal chooses zoom or
            // position from move and resize.
            updateOriginal();

            move = false;
            resize = false;
            // Zoom or position changed, so the thumbnail must be rebuilt.
            image = null;

            repaint();
        }
        else
        {
            openPopupMenu(e);
        }
    }

    /**
     * Validate rectangle to stay within bounds.
     */
    private void calculateInBounds()
    {
        if (magnifier.x < 0)
        {
            magnifier.x = 0;
        }

        if (magnifier.y < 0)
        {
            magnifier.y = 0;
        }

        if (magnifier.x + magnifier.width > magnifierBounds.width)
        {
            magnifier.x = magnifierBounds.width - magnifier.width;
        }

        if (magnifier.y + magnifier.height > magnifierBounds.height)
        {
            magnifier.y = magnifierBounds.height - magnifier.height;
        }

        if (magnifier.width > magnifierBounds.width)
        {
            magnifier.width = magnifierBounds.width;
        }

        if (magnifier.height > magnifierBounds.height)
        {
            magnifier.height = magnifierBounds.height;
        }

        // A minimum size of 1 keeps the divisions by magnifier width and start width from dividing
        // by zero.
        if (magnifier.width < 1)
        {
            magnifier.width = 1;
        }

        if (magnifier.height < 1)
        {
            magnifier.height = 1;
        }
    }

    /**
     * Update view port of original or zoom factor.
     */
    private void updateOriginal()
    {
        // first handle resize, because we also want to change the position of the panel

        if (resize)
        {
            JViewport viewPort = original.getViewport();

            Dimension visibleRect = viewPort.getSize();

            // Zoom is (panel width * viewport width) / (magnifier width * unzoomed width), e.g.
            // 120*600 / (60*1200) = 1.0; halving the magnifier to 30 gives 2.0, so a smaller glass
            // means a larger zoom.
            zoomFactor = ((getWidth() * visibleRect.getWidth()) / (magnifier.getWidth() * orgSize.getWidth()));

            if ( zoomable != null )
            {
                zoomable.setZoom(zoomFactor, zoomFactor);
            }

            // The zoom changes the view's preferred size, so scale and magnifier must be
            // recomputed before the move branch converts coordinates.
            initMagnifier();
        }

        // now position the panel

        if (move)
        {
            // Dividing by the scale maps panel pixels back to view pixels, e.g. x 12 at scale 0.1
            // becomes 120.
            Point newPosition = new Point((int) (magnifier.x / scaleX), (int) (magnifier.y / scaleY));

            original.getViewport().setViewPosition(newPosition);
        }
    }

    public double getZoomFactor()
    {
        return zoomFactor;
    }

    /**
     *  Set zoom factor and notify the zoomable view.
     * @param zoom the new zoom factor
     */
    public void setZoomFactor(double zoom)
    {
        zoomFactor = zoom;

        if (zoomable != null)
        {
            zoomable.setZoom(zoomFactor, zoomFactor);
        }
    }

    /**
     * Sets the zoom factor so that the visible area matches the magnifier, rounded down to one
     * decimal place and limited to the range <code>0.1</code> to <code>1.0</code>.
     */
    public void setZoomForDefaultView()
    {
        // Runs later on the event dispatch thread, after events already queued.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (original == null)
                {
                    return;
                }

                JViewport viewPort = original.getViewport();
                Dimension visibleRect = viewPort.getSize();
                double tempZoomFactor = (
                    ((getWidth() * visibleRect.getWidth()) / (magnifier.getWidth() * orgSize.getWidth())));
                // Truncates to one decimal, e.g. 0.47 becomes 0.4, then limits the result to
                // 0.1..1.0.
                tempZoomFactor = (int) (tempZoomFactor * 10) / 10.0;
                if (tempZoomFactor >= 1.0)
                {
                    tempZoomFactor = 1.0;
                }
                else if ( tempZoomFactor <= 0.1 )
                {
                    tempZoomFactor = 0.1;
                }
                zoomFactor = tempZoomFactor;
                if (zoomable != null)
                {
                    zoomable.setZoom(zoomFactor, zoomFactor);
                }
                initMagnifier();
            }
        });
    }
}
