/*
 * Stand-in for the row type of the jaret timebars library (no registry serves it): a row holds
 * the intervals drawn on its line.
 */
package de.jaret.util.ui.timebars.model;

import de.jaret.util.date.Interval;

import java.util.List;

public interface TimeBarRow {

    TimeBarRowHeader getRowHeader();

    List<Interval> getIntervals();

    void addTimeBarRowListener(TimeBarRowListener listener);
}
