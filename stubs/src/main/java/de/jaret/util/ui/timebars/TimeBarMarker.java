/*
 * Stand-in for the marker type of the jaret timebars library (no registry serves it): a point in
 * time that the viewer draws as a vertical line.
 */
package de.jaret.util.ui.timebars;

import de.jaret.util.date.JaretDate;

public interface TimeBarMarker {

    JaretDate getDate();

    void setDate(JaretDate date);

    /** True when the user may move the marker with the mouse. */
    boolean isDraggable();
}
