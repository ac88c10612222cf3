/*
 * Builds a new empty label for each row header, sized to the row's current height and filled light
 * blue when the row is selected; getWidth separately reports the header column's fixed width.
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

/**
 * Renders the row headers of the jaret event history.
 */
public class HeaderRendererImpl implements HeaderRenderer {
    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getHeaderRendererComponent(TimeBarViewer tbv, TimeBarRowHeader rh, boolean isSelected) {
        JLabel jLabel = new JLabel();
        // The height comes from the viewer's per-row state rather than a fixed value, so a row
        // whose height is changed there gets a matching header, one pixel shorter.
        jLabel.setPreferredSize(new Dimension(jLabel.getPreferredSize().width, tbv.getTimeBarViewState().getRowHeight(rh.getRow()) - 1));
        jLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.gray));
        // decide about highlighting the row
        if (isSelected) {
            jLabel.setBackground(new Color(204, 204, 255));
            // A JLabel paints its background only when opaque, so the selection color needs this.
            jLabel.setOpaque(true);
        } else {
            jLabel.setOpaque(false);
        }
        return jLabel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        // Fixed header column width in pixels.
        return 100;
    }
}
