package com.renvaza.common.components.graph;

import java.util.Date;
import java.util.Vector;

/**
 * one Graph with the following properties:
 * - name: graph name (will be shown if it is painted)
 * - data: all data values which the graph contains
 *
 * the vector with data is filled until "queueLength" values are inside.
 * if there are more, the oldest values will be deleted when a value is added
 */
public class Graph {
    private String name;
    private Vector data;
    /**
     * Exactly one of queueLength and maxTimeDifference is set, and the other stays -1. addValue
     * relies on this to pick the limiting mode.
     */
    private int queueLength = -1;
    private long maxTimeDifference = -1;

    /**
     * the name is (usually) shown in the graph when graphs are painted
     *
     * @param name        name of the graph
     * @param queueLength number of values which are stored in the vector
     */
    public Graph(String name, int queueLength) {
        if (queueLength <= 0)
            throw new IllegalArgumentException("queueLength can't be <= 0");

        this.name = name;
        this.data = new Vector();
        this.queueLength = queueLength;
    }

    /**
     * Construction of graph with time limit for values. A value is removed
     * when its time is not in the interval [lastValue.time - maxTimeDifference ... lastValue.time]
     */
    public Graph(String name, long maxTimeDifference) {
        if (maxTimeDifference <= 0)
            throw new IllegalArgumentException("maxTimeDifference can't be <= 0");

        this.name = name;
        this.data = new Vector();
        this.maxTimeDifference = maxTimeDifference;
    }

    /**
     * add new value to the end of the items to be shown.<br>
     * Removes the oldest values on the other side
     *
     * @param graphable value to be added to graph
     */
    public void addValue(Graphable graphable) {
        data.addElement(graphable);

        // Time mode uses the newest value's date as the reference, not the current clock.
        if (queueLength == -1) {
            // time is limiting
            while (!data.isEmpty()) {
                // remove values that are too old
                long newestTime = graphable.getDate().getTime();
                // maxTimeDifference is in seconds. With 60, values more than 60000 ms older than
                // the newly added one are dropped.
                long lastAcceptableTime = newestTime - maxTimeDifference * 1000;
                Graphable oldest = (Graphable) data.elementAt(0);

                // Values are assumed to be added in time order. Removal stops at the first value
                // that is recent enough, so older values behind it are kept.
                if (oldest.getDate().before(new Date(lastAcceptableTime))) {
                    data.removeElementAt(0);
                } else {
                    // first item is newer than necessary --> end
                    return;
                }
            }
        } else {
            // limit to amount of values
            if (data.size() > queueLength) {
                // Each add grows the vector by one, so removing a single element keeps the size at
                // most queueLength.
                data.removeElementAt(0);
            }
        }
    }

    /**
     * @return name of graph, may be used to show name above graph
     */
    public String getName() {
        return name;
    }

    /**
     * @return vector with containing all Graphable objects
     */
    public Vector getData() {
        return data;
    }
}
