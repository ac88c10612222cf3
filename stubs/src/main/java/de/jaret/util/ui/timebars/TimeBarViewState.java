/*
 * Part of the stand-in for the jaret timebars library (no registry serves it): the heights of the
 * rows. With variable row heights a row may have its own height; all others use the viewer's.
 */
package de.jaret.util.ui.timebars;

import de.jaret.util.ui.timebars.model.TimeBarRow;

import java.util.HashMap;
import java.util.Map;

public class TimeBarViewState {

    private final TimeBarViewerDelegate delegate;

    private final Map<TimeBarRow, Integer> heights = new HashMap<>();

    private boolean useVariableRowHeights;

    TimeBarViewState(TimeBarViewerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setUseVariableRowHeights(boolean useVariableRowHeights) {
        this.useVariableRowHeights = useVariableRowHeights;
        delegate.changed();
    }

    public int getRowHeight(TimeBarRow row) {
        Integer h = useVariableRowHeights ? heights.get(row) : null;
        return h != null ? h : delegate.getRowHeight();
    }

    public void setRowHeight(TimeBarRow row, int height) {
        heights.put(row, Math.max(1, height));
        delegate.changed();
    }
}
