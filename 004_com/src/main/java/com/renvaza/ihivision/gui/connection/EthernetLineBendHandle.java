/*
 * Handle at the middle of one segment, from point segmentNo to segmentNo+1, of an
 * EthernetLineDirect. In fold mode a drag inserts a new vertex; in bend mode it sets how far the
 * segment curves. invokeStart adds a cloned preview line to the drawing; invokeStep changes only
 * that preview; invokeEnd removes it and, only if a step occurred, applies the result to the
 * owner. locateBendHandle stores the half-segment vector and start point in the handle, and
 * invokeStep depends on these, so locate must run with no currentPos before stepping.
 */
package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.framework.Drawing;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.standard.AbstractHandle;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.Geometry;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** Handle for bending a segment of a line or folding it by inserting a new point
 * (displayed as a small circle, in bend mode double-click it to reset
 * the bend)
 *
 * @see EthernetLineDirect
 */
public class EthernetLineBendHandle extends AbstractHandle
{
 
   /**
    * Non-null only during a drag; while set, locate returns it instead of recomputing from the
    * line.
    */
   private Point               currentPos;
   private Point               originalPos;
   private Point               lineMiddle;        //half of the segment vector, relative to basePoint
   private Point               basePoint;        //Coordinates of the start point of the segment
   private EthernetLineDirect  dragLine;  //PolyLine used for visual feddback
   /**
    * Latest offset computed in invokeStep, applied to the owner at invokeEnd in bend mode.
    */
   private int                 bendOffset;
   private Drawing             drawing;
   private boolean             bendMode = false; 
   private final int           segmentNo;
   /**
    * Loaded once and shared by every handle of this type.
    */
   private static BufferedImage   foldImage;
   private static BufferedImage   bendImage;

   /**
    * Stays false for a press and release without movement, which leaves the line unchanged.
    */
   private boolean             stepped;

   
     /** Initializes the handle */
   public EthernetLineBendHandle(EthernetLineDirect owner, int segment)
   {
      super(owner);
      this.segmentNo = segment;
   }

   public boolean isBendMode()
   {
      return bendMode;
   }
   
   public void setBendMode(boolean bendMode)
   {
      this.bendMode = bendMode;
   }

   public void invokeStart(int x, int y, DrawingView view)
   {  
      drawing = view.drawing();
      originalPos = locate();
      currentPos = locate();
      
      // create dragLine simulation
      EthernetLineDirect  line = (EthernetLineDirect) owner();
      dragLine = (EthernetLineDirect)line.clone();
      
      Point d = line.pointAt(this.segmentNo);
      dragLine.addPoint(d.x, d.y);
      // In fold mode the handle position becomes preview point 1, the vertex invokeStep moves.
      if(!bendMode){
          dragLine.addPoint(originalPos.x, originalPos.y);
      }
      d = line.pointAt(this.segmentNo+1);
      dragLine.addPoint(d.x, d.y);
      
      if(bendMode){
          // In bend mode the preview has just the two endpoints, so its only segment 0 starts with
          // the owner segment's current bend.
          dragLine.bend(0, line.getBendOffset(this.segmentNo));
      }
            
      drawing.add(dragLine);
      stepped = false;
   }
   
   public void invokeDoubleClick(int x, int y, DrawingView view)
   {
      if ( this.bendMode )
      {
         EthernetLineDirect line = (EthernetLineDirect) owner();
         // Double-click in bend mode straightens the segment.
         line.bend(this.segmentNo, 0);
      }
   }
   
   public void invokeStep(int x, int y, Drawing drawing)
   {
      stepped = true;
      if ( this.bendMode )
      {
         //calculate symmetric point to Point for drawing Bend-Line
         Point point=new Point(this.originalPos.x+x-basePoint.x,this.originalPos.y+y-basePoint.y);
         // point is the dragged handle position relative to the segment start, the same frame as
         // lineMiddle.
         bendOffset = calcBendOffset(lineMiddle, point);
         Point p = Geometry.calcOffsetPoint(lineMiddle, bendOffset);
         currentPos = new Point(basePoint.x+p.x, basePoint.y+p.y);
         dragLine.bend(0, bendOffset);
      }
      else
      {
         Point point=new Point(this.originalPos.x+x, this.originalPos.y+y);
         // In fold mode x and y are treated as an offset from the handle's start position.
         dragLine.setPointAt(point, 1);
      }
   }

   public void invokeEnd(int x, int y, Drawing drawing)
   {
      drawing.remove(dragLine);
      if ( !stepped )
      {
         currentPos = null;
         return;
      }
      
      EthernetLineDirect line = (EthernetLineDirect) owner();

      if(bendMode){           //bendmode, adapt bend
          line.bend(this.segmentNo, bendOffset);
      }else{                    //foldmode, reset bend and insert a new point
          Point point=new Point(this.originalPos.x+x, this.originalPos.y+y);

          // Bend is reset before the new point is inserted at segmentNo+1, between the segment's
          // two endpoints.
          line.bend(this.segmentNo, 0);
          line.insertPointAt(point, segmentNo+1);
          line.invalidate();
      }      
      // Clearing these makes locate compute the position from the line again.
      currentPos = null;
      originalPos = null;
      lineMiddle = null;
      basePoint = null;
      dragLine = null;
      stepped = false;
   }
   
   /** Gets the current position of the bendhandle:
    */
   public Point locate()
   {
      if (currentPos == null)
         return locateBendHandle((EthernetLineDirect) owner(), segmentNo, this);
      return currentPos;
   }

   /**
    * Calculates the location of the handle
    */
   public static Point locateBendHandle(EthernetLineDirect line, int segmentNo, EthernetLineBendHandle handle)
   {
    
      int offset = line.getBendOffset(segmentNo);      
      Point origin = line.pointAt(segmentNo);
      Point sortedMiddle = line.pointAt(segmentNo+1);
      // Integer halving truncates: origin (0,0) and end (10,5) give a half vector of (5,2).
      Point middle=new Point((sortedMiddle.x-origin.x)/2,(sortedMiddle.y-origin.y)/2);   //Middle not in order of TopLeft to BottomRight!
      Point p = Geometry.calcOffsetPoint(middle, offset);

      //set temp vars in the handle if it is set:
      if(handle!=null){
            handle.lineMiddle=middle;
            handle.basePoint=origin;
      }
      // The handle sits at the segment start plus the half vector shifted sideways by the bend
      // offset.
      return new Point(origin.x+p.x, origin.y+p.y);
   }

   /**
    * Position only, with no handle fields updated.
    */
   public static Point locateBendHandle(EthernetLineDirect line, int segmentNo)
   {
      return locateBendHandle(line, segmentNo, null);
   }

   /**
    * Calculates the bend offset of a point relative to the middle of a segment
    */
   public static int calcBendOffset(Point middle, Point point)
   {
      // maxOffset is the half-segment length; the offset is the sideways distance of the point
      // from the middle scaled by maxOffset over the other axis, e.g. middle (30,40) and point
      // (38,40) give 8*50/40 = 10.
      double maxOffset = Math.sqrt((double)(middle.x*middle.x+middle.y*middle.y));
      int bendDistX = point.x-middle.x;
      int bendDistY = point.y-middle.y;
      int bendOffset = (int)(bendDistX*maxOffset/middle.y);
      // For mostly horizontal segments the vertical distance is used instead, negated; this also
      // replaces the first result whenever middle.y is 0 and middle.x is not.
      if ( Math.abs(middle.x) > Math.abs(middle.y) )
         bendOffset = -(int)(bendDistY*maxOffset/middle.x);

      return bendOffset;
   }

    public void draw(Graphics g)
    {
       Rectangle r = displayBox();
       BufferedImage bufIm;
       if ( this.bendMode )
       {
          g.setColor(Color.yellow);
          bufIm = getBendImage();
       }
       else
       { 
          g.setColor(Color.cyan);
          bufIm = getFoldImage();
       }
       // Centres the icon on the handle box, then draws the filled and outlined circle over it,
       // yellow in bend mode and cyan in fold mode.
       g.drawImage(bufIm, r.x-bufIm.getWidth()/2+r.width/2, r.y-bufIm.getHeight()/2+r.height/2, null);
       g.fillOval (r.x, r.y, r.width, r.height);
       g.setColor(Color.black);
       g.drawOval (r.x, r.y, r.width, r.height);
    }
    private synchronized BufferedImage getBendImage()
    {
       // Loaded lazily from a path under the user's icon theme; synchronized so concurrent first
       // calls share one load.
       if ( bendImage==null)
       {
          String icontheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
          bendImage = Iconkit.instance().getImage(icontheme + "map/bendHandle.png");
       }
       return bendImage;
    }
    
    private synchronized BufferedImage getFoldImage()
    {
       if ( foldImage==null)
       {
          String icontheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
          foldImage = Iconkit.instance().getImage(icontheme + "map/foldHandle.png");
       }
       return foldImage;
    }
}
