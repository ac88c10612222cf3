/*
 * Stand-in for the interval renderer type of the jaret timebars library (no registry serves it).
 */
package de.jaret.util.ui.timebars.swing.renderer;

import de.jaret.util.date.Interval;
import de.jaret.util.ui.timebars.TimeBarViewerDelegate;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import java.awt.Rectangle;

import javax.swing.JComponent;

public interface TimeBarRenderer {

    /** The component that paints the interval; the viewer sizes it to the drawing bounds. */
    JComponent getTimeBarRendererComponent(TimeBarViewer tbv, Interval interval, boolean selected, boolean overlapping);

    /** The bounds to draw the interval in, given the area its dates and row cover. */
    Rectangle getPreferredDrawingBounds(Rectangle intervalDrawingArea, TimeBarViewerDelegate delegate, Interval interval,
            boolean selected, boolean overlapping);
}
