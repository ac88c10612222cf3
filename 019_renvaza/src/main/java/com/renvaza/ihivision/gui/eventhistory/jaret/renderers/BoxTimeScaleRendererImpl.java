package com.renvaza.ihivision.gui.eventhistory.jaret.renderers;

import de.jaret.util.ui.timebars.swing.TimeBarViewer;
import de.jaret.util.ui.timebars.swing.renderer.BoxTimeScaleRenderer;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Time scale renderer. (Draws a line on top and on the bottom of the view.)
 */
public class BoxTimeScaleRendererImpl extends BoxTimeScaleRenderer {
    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getRendererComponent(TimeBarViewer tbv, final boolean top) {
        JComponent component = super.getRendererComponent(tbv, top);
        // Draws a one-pixel black line above and below the scale and none at the sides. The
        // component from the superclass is decorated and returned.
        component.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.black));

        return component;
    }
}
