/*
 * Stand-in for the waypoint renderer type of the swingx map viewer (see GeoPosition). The
 * graphics are those of the whole map: the viewer translates them to its viewport.
 */
package org.jdesktop.swingx.mapviewer;

import java.awt.Graphics2D;

import org.jdesktop.swingx.JXMapViewer;

public interface WaypointRenderer<W> {

    void paintWaypoint(Graphics2D g, JXMapViewer map, W waypoint);
}
