/*
 * Paints a drawing scaled by separate horizontal and vertical zoom factors and converts each
 * incoming mouse event back to unscaled drawing coordinates before the superclass handles it.
 * Preferred size and repaint rectangles are scaled up in the same way, so a surrounding scroll
 * pane sees the zoomed extent. setZoom rescales the viewport position, stores the new factors,
 * relayouts and announces the change as a property event. A drag near the visible edge
 * autoscrolls, throttled by a timestamp. After a release or a selection change, the optional
 * panner is told that the drawing changed.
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
 * Subclass of DrawingView that support zooming
 */
public class ZoomableDrawingView extends StandardDrawingView implements Zoomable, Autoscroll
{
   /**
    * Property fired by setZoom; old and new values are Point2D.Double with x as the horizontal and
    * y as the vertical factor.
    */
   public static final String PROPERTY_ZOOM = "ZoomableDrawingView.zoom";
   public static final Color  DEFAULT_BACKGROUND = Color.white;

   /**
    * 1.0 means unscaled; both factors must stay non-zero because transform, transformPoint and
    * setZoom divide by them.
    */
   private double             scaleX = 1.0;
   private double             scaleY = 1.0;
   /**
    * Optional listener refreshed by update(); null means nothing is notified.
    */
   private Panner             panner = null;
   /**
    * Supplies the Autoscroll behaviour with 20-pixel insets on every side.
    */
   AutoscrollSupport          scrollSupport;


   /**
    * Time in milliseconds of the last drag-triggered scroll, compared against SCROLL_DELAY.
    */
   private long               lastScroll;
   /** Delay in milliseconds:*/
   private static final long  SCROLL_DELAY = 50;
   /** Area near the border in which it will scroll:*/
   private static final int   AUTO_SCROLL_BORDER = 50;
   /** Default constructor:*/
   public ZoomableDrawingView()
   {
      // Unscaled drawing area of 1000 by 800.
      this(1000, 800);
   }

   /** Constructor for a specified size of the drawing container:*/
   public ZoomableDrawingView(int width, int height)
   {
      // The superclass needs an editor at construction, so a NullDrawingEditor owning a fresh
      // StandardDrawing is built inline.
      super(new NullDrawingEditor(new StandardDrawing()), width, height);
      scrollSupport = new AutoscrollSupport( this , new Insets(20,20,20,20) );
      NullDrawingEditor editor;
      // The editor can only be linked back to this view after super() returns, because the
      // constructor arguments cannot use this.
      editor = (NullDrawingEditor) editor();
      editor.setDrawingView(this);
      setDrawing(editor().drawing());
      this.setBackground(DEFAULT_BACKGROUND);
   }

   /**
    * Keeps the same drawing point at the viewport's top-left: position 200 at zoom 1.0 becomes 400
    * at zoom 2.0, computed with the old factors before they are replaced.
    */
   public void setZoom(double scaleX, double scaleY)
   {
      Point2D.Double oldZoom = new Point2D.Double(this.scaleX, this.scaleY);

      Container con = getParent();
      if( con instanceof JViewport )
      {
         JViewport vp = (JViewport)con;
         Point viewPosition = vp.getViewPosition();
         Point newPoint= 
                  new Point((int)(viewPosition.x*scaleX/this.scaleX),
                            (int)(viewPosition.y*scaleY/this.scaleY)); 
         vp.setViewPosition(newPoint);
      }

      this.scaleX = scaleX;
      this.scaleY = scaleY;

      // Preferred size depends on the factors, so layout must be redone.
      revalidate();
      repaint();

      firePropertyChange(PROPERTY_ZOOM, oldZoom, new Point2D.Double(scaleX, scaleY));
   }

   /** Sets the panner for that zoomer:*/
   public void setPanner(Panner panner)
   {
      this.panner = panner;
   }

   public Panner getPanner()
   {
      return this.panner;
   }

   protected Point constrainPoint(Point p)
   {
      return p;
   }

   public void mousePressed(MouseEvent e)
   {
      // Coordinates are divided by the zoom so the superclass works in drawing coordinates.
      super.mousePressed(transform(e));      
   }

   public void mouseDragged(MouseEvent e)
   {
      super.mouseDragged(transform(e));
      this.checkMinimumSize();
      Rectangle r = getVisibleRect();
      Rectangle r1 = new Rectangle(e.getPoint());
      // Visible area shrunk by 50 pixels on each side; scrolling happens only when the pointer
      // lies in the band between it and the visible rectangle, e.g. visible 0,0,400,300 gives
      // inner 50,50,300,200 and a pointer at (380,100) scrolls.
      Rectangle raand = new Rectangle(r.x+AUTO_SCROLL_BORDER, r.y+AUTO_SCROLL_BORDER
                                     ,r.width-2*AUTO_SCROLL_BORDER, r.height-2*AUTO_SCROLL_BORDER);
      long now = System.currentTimeMillis();
      // Scrolls at most once per 50 ms while dragging.
      if( (now - lastScroll) > SCROLL_DELAY)
      {
         lastScroll = now;
         int x = e.getX();
         int y = e.getY();
         if( r.contains(x, y) && !raand.contains(x,y) )
         {
            // The zero-size rectangle at the raw pointer is grown by 20 on each side, so scrolling
            // reveals a 20-pixel margin around it.
            r1 = new Rectangle(r1.x- 20,r1.y- 20,r1.width+ 40,r1.height+ 40);
            autoscroll(e.getPoint());
            scrollRectToVisible(r1);
            repaint();      
         }
      }      

   }

   public void mouseMoved(MouseEvent e)
   {
      super.mouseMoved(transform(e));
   }

   public void mouseReleased(MouseEvent e)
   {
      super.mouseReleased(transform(e));
      // Repaint then notify the panner so its overview reflects the finished edit.
      repaint();
      update();
   }

   /** Overrides getPreferredSize from DrawingView:
    */
   public Dimension getPreferredSize()
   {
      // Example: an unscaled 1000x800 at zoom 0.5 reports 500x400.
      return transformDimension(super.getPreferredSize());
   }

   /**
    * Fills the whole component with the background color, ignoring the current scale.
    */
   public void drawBackground(Graphics g)
   {
      Graphics2D g2 = (Graphics2D)g;
      AffineTransform at = g2.getTransform();
      // Identity transform so the fill covers the component in device pixels regardless of zoom.
      g2.setTransform(new AffineTransform());
      g2.setColor(this.getBackground());
      g2.fillRect(0,0,getBounds().width, getBounds().height);
      g2.setTransform(at);
   }

   public Graphics getScaledGraphics()
   {
      Graphics g = getGraphics();
      // getGraphics can return null, for instance before the component is displayable; callers
      // then get null.
      if (g == null) return null;
      Graphics2D g2 = (Graphics2D)g;
      g2.scale(scaleX, scaleY);
      return g2;
   }

   public void paint(Graphics g)
   {
      paintZoomed(g, true);
   }
   
   /**
    * The background is filled before scaling, using the unscaled component size; when zoomed is
    * false the drawing is painted at 1:1.
    */
   public void paintZoomed(Graphics g, boolean zoomed)
   {
      g.setColor(getBackground());
      Dimension d = super.getSize();
      g.fillRect(0, 0, d.width, d.height);

      
      Graphics2D g2 = (Graphics2D)g;
      AffineTransform at = null;
      if( zoomed )
      {
         g2.scale(scaleX, scaleY);
         // Captured after scaling, so the restore below puts back the scaled transform and undoes
         // only changes super.paint left behind.
         at = g2.getTransform();
      }
      
      super.paint(g2);

      if( zoomed )
         g2.setTransform(at);
   }

   public void repaint(int x, int y, int width, int height)
   {
      // Converts a drawing-coordinate area to component pixels; the +1 covers truncation, e.g.
      // x=10, width=15 at zoom 1.5 gives x=15, width=23.
      super.repaint((int)(x*scaleX), (int)(y*scaleY), (int)(width*scaleX)+1, (int)(height*scaleY)+1);
   }

   /** Transforms a Dimension to zoomcoordinates:*/
   protected Dimension transformDimension(Dimension d)
   {
      // Truncates toward zero, so fractional pixels are dropped.
      return new Dimension((int)(d.width*scaleX), (int)(d.height*scaleY));
   }

   
   // Transforms a point from zoomcoordinates to drawing coordinates
   //
   protected Point transformPoint(Point p)
   {
      // Inverse of the zoom: (300,150) at zoom 2.0 becomes (150,75).
      return new Point((int)(p.x/scaleX), (int)(p.y/scaleY));
   }

   
   /**
    * Rebuilds the event with only x and y divided by the zoom; source, id, time, modifiers, click
    * count, popup flag and button are carried over.
    */
   protected MouseEvent transform(MouseEvent e)
   {
     
      Component source = e.getComponent();
      int id = e.getID();
      long wn = e.getWhen();
      int mod = e.getModifiers();
      int xn = (int)(e.getX() /scaleX);
      int yn = (int)(e.getY() /scaleY);
      int cc = e.getClickCount();
      boolean pt = e.isPopupTrigger();
      int bt = e.getButton();
      return new MouseEvent(source, id, wn, mod, xn, yn, cc, pt, bt);
    }

   protected void selectionChanged()
   {
      super.selectionChanged();
      // Selection changes also refresh the panner.
      update();
   }

   public Dimension getUnzoomedSize()
   {
  
      // Preferred size from the superclass, before scaling.
      return super.getPreferredSize();
   }

   /** Returns the current Zoom in x:*/
   public double getZoomX()
   {
      return scaleX;
   }

   /** Returns the current zoom in y:*/
   public double getZoomY()
   {
      return scaleY;
   }

   public void update()
   {
      if( panner != null )
         panner.originalChanged();
   }

   public Insets getAutoscrollInsets() 
   {
      return scrollSupport.getAutoscrollInsets();
   }

   public void autoscroll(Point cursorLocn) 
   {
      scrollSupport.autoscroll(cursorLocn);
   }

}
