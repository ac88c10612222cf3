/*
 * Stand-in for the date class of the jaret timebars library (no registry serves it): a mutable
 * point in time with millisecond precision. The advance and back methods change this date and
 * return it, so callers copy first (new JaretDate(other)).
 */
package de.jaret.util.date;

import java.text.DateFormat;
import java.util.Date;

public class JaretDate implements Comparable<JaretDate> {

    private long millis;

    public JaretDate(long millis) {
        this.millis = millis;
    }

    public JaretDate(JaretDate date) {
        this(date.millis);
    }

    public JaretDate(Date date) {
        this(date.getTime());
    }

    public long getTime() {
        return millis;
    }

    public Date getDate() {
        return new Date(millis);
    }

    public JaretDate advanceMillis(long delta) {
        millis += delta;
        return this;
    }

    public JaretDate advanceSeconds(double seconds) {
        return advanceMillis(Math.round(seconds * 1000.0));
    }

    public JaretDate backSeconds(double seconds) {
        return advanceSeconds(-seconds);
    }

    /** This date less the other, in milliseconds. */
    public long diffMilliSeconds(JaretDate other) {
        return millis - other.millis;
    }

    /** This date less the other, in whole seconds. */
    public int diffSeconds(JaretDate other) {
        return (int) diffSecondsL(other);
    }

    public long diffSecondsL(JaretDate other) {
        return diffMilliSeconds(other) / 1000L;
    }

    public String toDisplayStringDate() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(getDate());
    }

    public String toDisplayStringTime(boolean seconds) {
        return DateFormat.getTimeInstance(seconds ? DateFormat.MEDIUM : DateFormat.SHORT).format(getDate());
    }

    @Override
    public int compareTo(JaretDate other) {
        return Long.compare(millis, other.millis);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JaretDate && ((JaretDate) o).millis == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }

    @Override
    public String toString() {
        return toDisplayStringDate() + " " + toDisplayStringTime(true);
    }
}
