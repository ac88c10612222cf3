/*
 * Stand-in for the waypoint type of the swingx map viewer (see GeoPosition).
 */
package org.jdesktop.swingx.mapviewer;

public interface Waypoint {

    GeoPosition getPosition();
}
