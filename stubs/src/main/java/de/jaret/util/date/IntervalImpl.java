/*
 * Stand-in for the plain interval of the jaret timebars library (no registry serves it).
 */
package de.jaret.util.date;

public class IntervalImpl implements Interval {

    private JaretDate begin;

    private JaretDate end;

    public IntervalImpl(JaretDate begin, JaretDate end) {
        this.begin = begin;
        this.end = end;
    }

    @Override
    public JaretDate getBegin() {
        return begin;
    }

    @Override
    public JaretDate getEnd() {
        return end;
    }

    @Override
    public boolean intersects(Interval other) {
        return begin.compareTo(other.getEnd()) < 0 && other.getBegin().compareTo(end) < 0;
    }

    @Override
    public String toString() {
        return "[" + begin + " - " + end + "]";
    }
}
