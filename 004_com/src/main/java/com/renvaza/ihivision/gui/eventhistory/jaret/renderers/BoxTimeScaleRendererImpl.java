/*
 * Adds a black one-pixel line to the top and bottom edges of the component that the base box time
 * scale renderer builds.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.renderers;

import de.jaret.util.ui.timebars.swing.TimeBarViewer;
import de.jaret.util.ui.timebars.swing.renderer.BoxTimeScaleRenderer;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class BoxTimeScaleRendererImpl extends BoxTimeScaleRenderer {

    @Override
    public JComponent getRendererComponent(TimeBarViewer aViewer, boolean aIsLastTick) {
        final JComponent rendererComponent = super.getRendererComponent(aViewer, aIsLastTick);
        rendererComponent.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.black));
        return rendererComponent;
    }
}
