/*
 * Stand-in for the time scale renderer of the jaret timebars library (no registry serves it): a
 * box with a tick and the date and time at each step of the scale. The step is the smallest of a
 * fixed set of durations that leaves room for the labels at the viewer's pixels per second.
 */
package de.jaret.util.ui.timebars.swing.renderer;

import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.TimeBarViewerDelegate;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.TimeZone;

import javax.swing.JComponent;

public class BoxTimeScaleRenderer {

    private static final long[] STEPS = {1, 5, 10, 30, 60, 300, 600, 1800, 3600, 3 * 3600, 6 * 3600, 12 * 3600, 86400,
        7 * 86400, 30 * 86400, 365 * 86400};

    private static final int MIN_STEP_PIXELS = 90;

    private final ScaleComponent component = new ScaleComponent();

    public JComponent getRendererComponent(TimeBarViewer tbv, boolean top) {
        component.viewer = tbv;
        component.top = top;
        return component;
    }

    public int getHeight() {
        return 40;
    }

    /** The step of the scale in seconds for the given pixels per second. */
    public static long getStepSeconds(double pixelPerSecond) {
        for (long step : STEPS) {
            if (step * pixelPerSecond >= MIN_STEP_PIXELS) {
                return step;
            }
        }
        return STEPS[STEPS.length - 1];
    }

    /** The first multiple of the step (in local time) at or after the date, in milliseconds. */
    public static long firstTick(JaretDate from, long stepSeconds) {
        long offset = TimeZone.getDefault().getOffset(from.getTime());
        long stepMillis = stepSeconds * 1000L;
        long local = from.getTime() + offset;
        return (local + stepMillis - 1) / stepMillis * stepMillis - offset;
    }

    private static final class ScaleComponent extends JComponent {

        private TimeBarViewer viewer;

        private boolean top;

        @Override
        protected void paintComponent(Graphics g) {
            TimeBarViewerDelegate d = viewer.getDelegate();
            int x0 = getX();
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.black);
            long step = getStepSeconds(d.getPixelPerSecond());
            JaretDate from = d.dateForX(x0);
            JaretDate to = d.dateForX(x0 + getWidth());
            int baseline = top ? getHeight() - 1 : 0;
            for (long t = firstTick(from, step); t <= to.getTime(); t += step * 1000L) {
                JaretDate date = new JaretDate(t);
                int x = d.xForDate(date) - x0;
                g.drawLine(x, baseline, x, top ? baseline - 8 : 8);
                g.drawString(date.toDisplayStringTime(step < 60), x + 3, top ? getHeight() - 12 : 22);
                g.drawString(date.toDisplayStringDate(), x + 3, top ? getHeight() - 26 : 36);
            }
            if (getBorder() != null) {
                getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
        }
    }
}
