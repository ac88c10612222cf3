/*
 * Renders each row header in the time bar viewer as an empty label sized to its row, with a grey
 * top and bottom line and a light blue opaque background when the row is selected.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.renderers;

import de.jaret.util.ui.timebars.model.TimeBarRowHeader;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;
import de.jaret.util.ui.timebars.swing.renderer.HeaderRenderer;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class HeaderRendererImpl implements HeaderRenderer {

    @Override
    public JComponent getHeaderRendererComponent(TimeBarViewer aViewer, TimeBarRowHeader aHeader,
                                                 boolean aIsSelected) {
        final JLabel component = new JLabel();
        // The height comes from the row's own entry in the view state, minus one pixel, so rows of
        // different heights get matching headers.
        component.setPreferredSize(new Dimension(component.getPreferredSize().width,
                aViewer.getTimeBarViewState().getRowHeight(aHeader.getRow()) - 1));
        component.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.gray));
        if (aIsSelected) {
            component.setBackground(new Color(204, 204, 255));
            component.setOpaque(true);
        } else {
            component.setOpaque(false);
        }
        return component;
    }

    @Override
    public int getWidth() {
        // The header column is a fixed 100 pixels wide.
        return 100;
    }
}
