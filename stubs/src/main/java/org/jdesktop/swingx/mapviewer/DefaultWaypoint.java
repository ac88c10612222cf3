/*
 * Stand-in for the plain waypoint of the swingx map viewer (see GeoPosition).
 */
package org.jdesktop.swingx.mapviewer;

public class DefaultWaypoint implements Waypoint {

    private GeoPosition position = new GeoPosition(0, 0);

    public DefaultWaypoint() {
    }

    @Override
    public GeoPosition getPosition() {
        return position;
    }

    public void setPosition(GeoPosition position) {
        this.position = position;
    }
}
