/*
 * Part of the stand-in for the jaret timebars library (no registry serves it): where an interval
 * lies among the intervals of its row that overlap it. A row is split into maxOverlapping equal
 * slots and the interval takes slot pos.
 */
package de.jaret.util.ui.timebars.strategy;

import de.jaret.util.date.Interval;

public class OverlapInfo {

    public Interval interval;

    /** Number of intervals that overlap in the group of this interval. */
    public int overlappingCount;

    /** Number of slots needed by the group of this interval. */
    public int maxOverlapping;

    /** The slot of this interval, from 0. */
    public int pos;
}
