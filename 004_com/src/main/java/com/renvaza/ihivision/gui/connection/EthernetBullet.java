/*
 * Builds the small marker drawn on an Ethernet line to show its media type. When monitored, the
 * shape is chosen from the MediaType integer value: a square for 2, a full circle for 3, a diamond
 * for 4 and a left-pointing triangle for any other value; when not monitored it is a hollow square
 * of four line segments. Each shape is centred on (x,y) and spans 2*RADIUS pixels. The tooltip
 * text comes from the same flag and value.
 */
package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.figures.AbstractLineDecoration;
import com.renvaza.ihivision.model.corba.project.MediaType;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The bubble for describing the media type on an EthernetLine.
 */
public class EthernetBullet extends AbstractLineDecoration {

    /** Whether the connection is monitored*/  
    private boolean monitored;
    
    /**
     * Must stay non-null while monitored, because getOutline and getToolTip call value() on it.
     */
    private MediaType mediaType=MediaType.MT_UNKNOWN;
    
    /**
     * Half the marker size in pixels.
     */
    public static final int RADIUS=4;
    
    public void setMonitored(boolean monitored){
        this.monitored=monitored;
    }
    
    public boolean isMonitored(){
        return monitored;
    }

    public List<Shape> outline(int x, int y, int angle, int length) {
        // Angle and length are ignored; the marker is always drawn axis-aligned.
        return getOutline(x, y, monitored,mediaType);
    }
    

    /**
     * Liefert die alle Shapes
     */
    public static List<Shape> getOutline(int x, int y, boolean monitored,MediaType mediaType)
    {
        List<Shape> shapes = new ArrayList<Shape>();
        if(monitored)
        {
            switch (mediaType.value()) {
            case 2:
                Polygon pl1 = new Polygon();
                pl1.addPoint(x+RADIUS, y+RADIUS);
                pl1.addPoint(x+RADIUS, y-RADIUS);
                pl1.addPoint(x-RADIUS, y-RADIUS);                        
                pl1.addPoint(x-RADIUS, y+RADIUS);
                shapes.add(pl1);
                break;
            case 3:
                // A 0 to 360 degree arc closed by a chord is a full circle inside an 8x8 box.
                shapes.add(new Arc2D.Double(x-RADIUS, y-RADIUS, 2*RADIUS, 2*RADIUS, 0, 360, Arc2D.CHORD));
                break;
            case 4:
                Polygon pl2 = new Polygon();
                // Vertices right, bottom, left, top form a diamond.
                pl2.addPoint(x+RADIUS, y);
                pl2.addPoint(x, y+RADIUS);
                pl2.addPoint(x-RADIUS, y);                        
                pl2.addPoint(x, y-RADIUS);
                shapes.add(pl2);
                break;
            default:
                Polygon pl3 = new Polygon();
                // Apex on the left, base on the right edge.
                pl3.addPoint(x-RADIUS, y);
                pl3.addPoint(x+RADIUS, y-RADIUS);
                pl3.addPoint(x+RADIUS, y+RADIUS);                        
                shapes.add(pl3);
            };            
        }
        else{
            // Four separate segments give an unfilled square; at (10,10) the corners lie at 6 and
            // 14 on both axes.
            shapes.add(new Line2D.Double(x-RADIUS, y-RADIUS, x+RADIUS, y-RADIUS));
            shapes.add(new Line2D.Double(x+RADIUS, y-RADIUS, x+RADIUS, y+RADIUS));
            shapes.add(new Line2D.Double(x+RADIUS, y+RADIUS, x-RADIUS, y+RADIUS));            
            shapes.add(new Line2D.Double(x-RADIUS, y+RADIUS, x-RADIUS, y-RADIUS));            
        }
        return shapes;
    }
       
    public MediaType getMediaType() {
        return mediaType;
    }


    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
    
    
    public static String getMediaTypeName(MediaType mt)
    {
        // Returns null for any value other than 1 to 4.
        switch (mt.value()) {
        case 1:
            return "PSM_UNKNOWN";
        case 2:
            return "PSM_COPPER";
        case 3:
            return "PSM_FIBER";
        case 4:
            return "PSM_WIRELESS";
        default:
            return null;
        }
    }
    

    /** Gets the tooltip:*/
    public String getToolTip()
    {
        // An unmonitored line reports the same text whatever its media type.
        if(!monitored)
            return "PSM_UNMANAGED";
        return getMediaTypeName(mediaType);
    }
  
    

     
}
