/*
 * Stand-in for the key pan listener of the swingx map component (see JXMapViewer): the arrow keys
 * move the map.
 */
package org.jdesktop.swingx.input;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import org.jdesktop.swingx.JXMapViewer;

/**
 * Each arrow key press shifts the viewer's center twenty units along that key's axis, with up and
 * left lowering the coordinate; other keys change nothing.
 */
public class PanKeyListener extends KeyAdapter {

    private static final int STEP = 20;

    private final JXMapViewer viewer;

    public PanKeyListener(JXMapViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int dx = 0;
        int dy = 0;
        switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
            dx = -STEP;
            break;
        case KeyEvent.VK_RIGHT:
            dx = STEP;
            break;
        case KeyEvent.VK_UP:
            dy = -STEP;
            break;
        case KeyEvent.VK_DOWN:
            dy = STEP;
            break;
        default:
            return;
        }
        Point2D c = viewer.getCenter();
        viewer.setCenter(new Point2D.Double(c.getX() + dx, c.getY() + dy));
    }
}
