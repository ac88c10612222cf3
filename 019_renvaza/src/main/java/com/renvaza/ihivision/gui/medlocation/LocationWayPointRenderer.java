package com.renvaza.ihivision.gui.medlocation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.WaypointRenderer;

public class LocationWayPointRenderer implements WaypointRenderer<LocationWayPoint>{
    
    private LocationPanelAbstractController lPanel = null;
    
    public LocationWayPointRenderer(LocationPanelAbstractController lPanel){
        this.lPanel=lPanel;
    }
    
    @Override
    public void paintWaypoint( Graphics2D g, JXMapViewer map, LocationWayPoint waypoint ){
        
        // Clone the Graphics Object, otherwise we interfere with the original Context
        g = (Graphics2D) g.create();

        // Calculate Screen Resolution of the given Waypoint Geoposition
        int y=0;
        Point2D wp_p = map.getTileFactory().geoToPixel( waypoint.getPosition(), map.getZoom() );
        int x=(int)wp_p.getX();
        y=(int)wp_p.getY();
        
        // Uncertainty of c.a. 0.0005 Degrees, I want to see it in pixels 
        double uncLon=waypoint.getPosition().getLongitude()+0.0005;
        // Both coordinates are shifted by 0.0005 degrees, but only the x difference is used below.
        // The circle size therefore follows the longitude span at the current zoom.
        double uncLat=waypoint.getPosition().getLatitude()+0.0005;
        
        // Calculate the Uncertainty Circles
        Point2D wp_g = map.getTileFactory().geoToPixel(new GeoPosition(uncLat, uncLon ), map.getZoom() );
        int r = (int) Math.abs( wp_p.getX() - wp_g.getX());
        
        // Draw the Uncertainty Circle
        g.setColor(Color.BLUE);
        g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.2f ) );
        // r is used as the diameter, not the radius. If the offset maps 8 pixels east, r is 8 and
        // the circle reaches 4 pixels around (x, y).
        g.fillOval(x-r/2, y-r/2, r, r);
        
        // Restore Opacity to 1 for the Pin 
        g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1f ) );
        
        // Set color for the Pin
        g.setColor(Color.BLACK);
        // And fill it depending if it's the CPU port we set it to blue else green
        if ( isCPUIndex(waypoint.getPort().getIndex()) ){
            // The pin is a 10-pixel circle centred on the waypoint, drawn fully opaque over the
            // uncertainty circle.
            g.setColor(Color.BLUE);
        } else {
            g.setColor( Color.GREEN);
        }
        
        // Draw the Pin itself
        g.fillOval(x-5, y-5, 10, 10);
        
        // Make the Border black
        g.setColor(Color.BLACK);
        g.drawOval(x-5, y-5, 10, 10);
        
        // Now we check if we have to draw the description box
        if(lPanel.wpHovered(waypoint)){
            DevicePort port=waypoint.getPort();
            
            // Draw the white Rectangle
            g.setColor(Color.WHITE);
            g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.6f ) ) ;
            // The box has a fixed size of 200 by 30 pixels and sits to the lower right of the pin.
            // Text is not shortened, so a long description runs past the box.
            g.fillRoundRect(x+15, y+20, 200, 30, 10, 10);
            
            // And add the Black X/Y Coordinates and the Operation State + Description of the Port
            g.setColor(Color.BLACK);
            g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1f ) ) ;

            // Write the Operationstate and Description to the Screen
            g.drawString(port.getOperState()+" - "+ port.getDescription(), x+20, y+35);

            // Write the Coordinates of the ports
            g.drawString("Lon: " + waypoint.getPosition().getLongitude() + " Lat: " + waypoint.getPosition().getLatitude(), x+20, y+45);
        }
    }

    // Port index 29 is treated as the CPU port
    private boolean isCPUIndex(int index){
        return index==29;
    }
}
