/*
 * Stand-in for the grid renderer of the jaret timebars library (no registry serves it): light
 * vertical lines under the diagram at the ticks of the time scale.
 */
package de.jaret.util.ui.timebars.swing.renderer;

import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.TimeBarViewerDelegate;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class DefaultGridRenderer {

    private final GridComponent component = new GridComponent();

    public JComponent getRendererComponent(TimeBarViewer tbv) {
        component.viewer = tbv;
        return component;
    }

    private static final class GridComponent extends JComponent {

        private TimeBarViewer viewer;

        @Override
        protected void paintComponent(Graphics g) {
            TimeBarViewerDelegate d = viewer.getDelegate();
            int x0 = getX();
            g.setColor(new Color(230, 230, 230));
            long step = BoxTimeScaleRenderer.getStepSeconds(d.getPixelPerSecond());
            JaretDate to = d.dateForX(x0 + getWidth());
            for (long t = BoxTimeScaleRenderer.firstTick(d.dateForX(x0), step); t <= to.getTime(); t += step * 1000L) {
                int x = d.xForDate(new JaretDate(t)) - x0;
                g.drawLine(x, 0, x, getHeight());
            }
        }
    }
}
