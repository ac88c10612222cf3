/*
 * Stand-in for the waypoint painter of the swingx map viewer (see GeoPosition): paints each
 * waypoint of its set with its renderer, in map pixels.
 */
package org.jdesktop.swingx.mapviewer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Painter;

import org.jdesktop.swingx.JXMapViewer;

public class WaypointPainter<W extends Waypoint> implements Painter<JXMapViewer> {

    private Set<W> waypoints = new HashSet<>();

    private WaypointRenderer<W> renderer;

    public void setWaypoints(Set<W> waypoints) {
        this.waypoints = waypoints;
    }

    public void setRenderer(WaypointRenderer<W> renderer) {
        this.renderer = renderer;
    }

    @Override
    public void paint(Graphics2D g, JXMapViewer map, int width, int height) {
        if (renderer == null) {
            return;
        }
        Rectangle viewport = map.getViewportBounds();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(-viewport.x, -viewport.y);
        for (W w : waypoints) {
            if (w.getPosition() != null) {
                renderer.paintWaypoint(g2, map, w);
            }
        }
        g2.dispose();
    }
}
