/*
 * Stand-in for the wheel zoom listener of the swingx map component (see JXMapViewer): each notch
 * of the wheel zooms one level, around the center of the map.
 */
package org.jdesktop.swingx.input;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import org.jdesktop.swingx.JXMapViewer;

public class ZoomMouseWheelListenerCenter implements MouseWheelListener {

    private final JXMapViewer viewer;

    public ZoomMouseWheelListenerCenter(JXMapViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        viewer.setZoom(viewer.getZoom() + e.getWheelRotation());
    }
}
