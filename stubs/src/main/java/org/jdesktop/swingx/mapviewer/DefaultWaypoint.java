/*
 * Stand-in for the plain waypoint of the swingx map viewer (see GeoPosition). It has no position
 * of its own; subclasses give it one, and the waypoint painter skips waypoints without one.
 */
package org.jdesktop.swingx.mapviewer;

public class DefaultWaypoint implements Waypoint {

    public DefaultWaypoint() {
    }

    @Override
    public GeoPosition getPosition() {
        return null;
    }
}
