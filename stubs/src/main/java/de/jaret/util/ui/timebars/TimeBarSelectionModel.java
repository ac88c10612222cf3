/*
 * Part of the stand-in for the jaret timebars library (no registry serves it): the selected rows
 * and intervals of a viewer.
 */
package de.jaret.util.ui.timebars;

import de.jaret.util.date.Interval;
import de.jaret.util.ui.timebars.model.TimeBarRow;

import java.util.ArrayList;
import java.util.List;

public class TimeBarSelectionModel {

    private final TimeBarViewerDelegate delegate;

    private final List<TimeBarRow> rows = new ArrayList<>();

    private final List<Interval> intervals = new ArrayList<>();

    TimeBarSelectionModel(TimeBarViewerDelegate delegate) {
        this.delegate = delegate;
    }

    public List<Interval> getSelectedIntervals() {
        return new ArrayList<>(intervals);
    }

    public boolean isSelected(Interval interval) {
        return intervals.contains(interval);
    }

    public boolean isSelected(TimeBarRow row) {
        return rows.contains(row);
    }

    public void setSelectedInterval(Interval interval) {
        intervals.clear();
        intervals.add(interval);
        delegate.changed();
    }

    public void clearIntervalSelection() {
        intervals.clear();
        delegate.changed();
    }

    public void addSelectedRow(TimeBarRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
        delegate.changed();
    }

    public void clearRowSelection() {
        rows.clear();
        delegate.changed();
    }
}
