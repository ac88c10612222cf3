/*
 * Stand-in for the center listener of the swingx map component (see JXMapViewer): a double click
 * centers the map on the clicked point.
 */
package org.jdesktop.swingx.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXMapViewer;

public class CenterMapListener extends MouseAdapter {

    private final JXMapViewer viewer;

    public CenterMapListener(JXMapViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            viewer.setCenterPosition(viewer.convertPointToGeoPosition(e.getPoint()));
        }
    }
}
