package com.renvaza.ihivision.gui.medlocation;

import org.jdesktop.swingx.mapviewer.DefaultWaypoint;
import org.jdesktop.swingx.mapviewer.GeoPosition;

/**
 * Erbt von Waypoint und hält den zugehörigen "DevicePort"
 */
public class LocationWayPoint extends DefaultWaypoint {
    
    /**
     * With the no-argument constructor, port stays null and getPosition throws a
     * NullPointerException.
     */
    private DevicePort port;

    public LocationWayPoint(){
    }
    
    public LocationWayPoint(DevicePort port){
        this.port=port;
    }
    
    public DevicePort getPort() {
        return port;
    }
    
    /**
     * Es wird entweder die Remote, oder die Lokale Position Zurück gegeben...
     * @return Die richtige Position
     */
    public GeoPosition getPosition(){
        // Device class 3 prefers the remote location when it is present. Otherwise the local
        // location is used, and null is returned when neither is set.
        GeoPosition positionToReturn;
        if(port.getDeviceClass()==3&&port.getRemLocation()!=null){
            positionToReturn=new GeoPosition(port.getRemLocation().getNumericLatitude(), port.getRemLocation().getNumericLongitude());
        }
        else if(port.getLocLocation()!=null){
            positionToReturn=new GeoPosition(port.getLocLocation().getNumericLatitude(), port.getLocLocation().getNumericLongitude());
        }
        else{
            positionToReturn=null;
        }
        return positionToReturn;
    }
}
