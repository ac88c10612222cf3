/*
 * Stand-in for the map kit of the swingx map component (see JXMapViewer): the main map with
 * zoom buttons. The overview map is not rebuilt; setMiniMapVisible keeps it hidden.
 */
package org.jdesktop.swingx;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.swingx.mapviewer.GeoPosition;

public class JXMapKit extends JPanel {

    private final JXMapViewer mainMap = new JXMapViewer();

    public JXMapKit() {
        super(new BorderLayout());
        add(mainMap, BorderLayout.CENTER);
        JPanel zoom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton in = new JButton("+");
        in.addActionListener(e -> mainMap.setZoom(mainMap.getZoom() - 1));
        JButton out = new JButton("-");
        out.addActionListener(e -> mainMap.setZoom(mainMap.getZoom() + 1));
        zoom.add(in);
        zoom.add(out);
        add(zoom, BorderLayout.SOUTH);
    }

    public JXMapViewer getMainMap() {
        return mainMap;
    }

    public void setMiniMapVisible(boolean visible) {
    }

    /** Shows the map around the address location. */
    public void setAddressLocation(GeoPosition position) {
        mainMap.setCenterPosition(position);
    }
}
