/*
 * Stand-in for the plain marker of the jaret timebars library (no registry serves it). The viewer
 * that shows the marker repaints when its date changes.
 */
package de.jaret.util.ui.timebars;

import de.jaret.util.date.JaretDate;

public class TimeBarMarkerImpl implements TimeBarMarker {

    private final boolean draggable;

    private JaretDate date;

    private Runnable changeListener;

    public TimeBarMarkerImpl(boolean draggable, JaretDate date) {
        this.draggable = draggable;
        this.date = date;
    }

    @Override
    public JaretDate getDate() {
        return date;
    }

    @Override
    public void setDate(JaretDate date) {
        this.date = date;
        if (changeListener != null) {
            changeListener.run();
        }
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }
}
