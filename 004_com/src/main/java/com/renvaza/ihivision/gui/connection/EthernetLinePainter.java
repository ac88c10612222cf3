package com.renvaza.ihivision.gui.connection;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Base for strategies that paint one segment of an Ethernet line between two points, with
 * subclasses saying whether such lines get a bend handle. drawBigLine sets a stroke from width and
 * style, rotates the graphics about the start point so the segment lies along the x axis, and
 * draws half an ellipse across the segment, its height being the bulge. It restores the transform
 * and stroke afterwards, so the caller's Graphics is left unchanged.
 */
public abstract class EthernetLinePainter {

    public abstract void drawLine(Point origin,Point sortedMiddle,Graphics g, int segNo, int dash, int bend);

    public abstract boolean  hasBendHandle();

    protected void drawBigLine(Graphics2D g2, Point origin, Point middle, int linewidth,  int linestyle, int height)
    {  
       Stroke s = g2.getStroke();
       boolean dashed = false;
       
       // line styles 3 and 4 are drawn dashed
       if ( linestyle==3 || linestyle==4 )
          dashed = true;

       if ( dashed )
       {
          // Style 4 uses 20 on, 7 off, 3 on, 7 off; style 3 replaces it with 10 on, 10 off.
          float[] dashes = {20,7,3,7};
          if ( linestyle==3 )
          {
             dashes = new float[2];
             dashes[0] = 10;
             dashes[1] = 10;
          }
          g2.setStroke(new BasicStroke(linewidth,
                                       BasicStroke.CAP_BUTT,
                                       BasicStroke.JOIN_BEVEL,
                                       10, 
                                       dashes,
                                       0));
       }
       else
          g2.setStroke(new BasicStroke(linewidth,
                                       BasicStroke.CAP_BUTT,
                                       BasicStroke.JOIN_BEVEL));  
      
       
       
        
        int ox=origin.x;
        int oy=origin.y;
        int dx=(middle.x-ox);
        int dy=(middle.y-oy);
     
        double  angle = Math.atan2(dy,dx);       
        // Chord length truncated to int: dx=30, dy=40 gives 50 at angle atan2(40,30).
        int width = (int)Math.sqrt(dx*dx+dy*dy);        

        AffineTransform transform = g2.getTransform();
        AffineTransform move = (AffineTransform)transform.clone();
        move.concatenate(AffineTransform.getRotateInstance(angle, ox, oy));
        g2.setTransform(move);

        
        // The sign of height picks the side of the bulge: positive draws the upper half of an
        // ellipse 2*height tall centred on the chord, negative the lower half with the box
        // starting height pixels away.
        if ( height> 0 )
             g2.drawArc(ox, oy-height, width, 2*height, 0, 180);
        else
             g2.drawArc(ox, oy+height, width, -2*height, 180, 180);

                
        // move back
        g2.setTransform(transform);
        // Restores the caller's stroke after the transform has been reset.
        g2.setStroke(s);
    }

  
}
