/*
 * Stand-in for the interval type of the jaret timebars library (no registry serves it): a span of
 * time from a begin to an end date.
 */
package de.jaret.util.date;

public interface Interval {

    JaretDate getBegin();

    JaretDate getEnd();

    /** True when the two spans share more than a single point. */
    boolean intersects(Interval other);
}
