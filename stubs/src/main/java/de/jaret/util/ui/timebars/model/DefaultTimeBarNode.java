/*
 * Stand-in for the plain tree node of the jaret timebars library (no registry serves it). Changes
 * of the intervals or children are passed to the listeners of the node, which a node hands on to
 * the children added to it.
 */
package de.jaret.util.ui.timebars.model;

import de.jaret.util.date.Interval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultTimeBarNode implements TimeBarNode {

    private final TimeBarRowHeader header;

    private final List<Interval> intervals = new ArrayList<>();

    private final List<TimeBarNode> children = new ArrayList<>();

    private final List<TimeBarRowListener> listeners = new CopyOnWriteArrayList<>();

    public DefaultTimeBarNode() {
        this(null);
    }

    public DefaultTimeBarNode(TimeBarRowHeader header) {
        this.header = header;
        if (header instanceof DefaultRowHeader) {
            ((DefaultRowHeader) header).setRow(this);
        }
    }

    @Override
    public TimeBarRowHeader getRowHeader() {
        return header;
    }

    @Override
    public List<Interval> getIntervals() {
        return Collections.unmodifiableList(intervals);
    }

    public void addInterval(Interval interval) {
        intervals.add(interval);
        fireChanged();
    }

    public void addIntervals(List<Interval> toAdd) {
        intervals.addAll(toAdd);
        fireChanged();
    }

    public void remIntervals(List<Interval> toRemove) {
        intervals.removeAll(toRemove);
        fireChanged();
    }

    @Override
    public List<TimeBarNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public void addNode(TimeBarNode node) {
        children.add(node);
        for (TimeBarRowListener l : listeners) {
            node.addTimeBarRowListener(l);
        }
        fireChanged();
    }

    @Override
    public void addTimeBarRowListener(TimeBarRowListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            for (TimeBarNode child : children) {
                child.addTimeBarRowListener(listener);
            }
        }
    }

    private void fireChanged() {
        for (TimeBarRowListener l : listeners) {
            l.rowDataChanged(this);
        }
    }

    @Override
    public String toString() {
        return header == null ? "root" : header.getLabel();
    }
}
