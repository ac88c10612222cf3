/*
 * Stand-in for the pan listener of the swingx map component (see JXMapViewer): dragging with the
 * mouse moves the map.
 */
package org.jdesktop.swingx.input;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.event.MouseInputAdapter;

import org.jdesktop.swingx.JXMapViewer;

public class PanMouseInputListener extends MouseInputAdapter {

    private final JXMapViewer viewer;

    private Point last;

    public PanMouseInputListener(JXMapViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        last = e.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (last == null) {
            return;
        }
        Point2D c = viewer.getCenter();
        viewer.setCenter(new Point2D.Double(c.getX() - (e.getX() - last.x), c.getY() - (e.getY() - last.y)));
        last = e.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        last = null;
    }
}
