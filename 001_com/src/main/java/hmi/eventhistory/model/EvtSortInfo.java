package hmi.eventhistory.model;

import java.io.Serializable;

/**
 * One sort criterion of an event path component: the criterion's name and
 * the component's value for it.
 */
public class EvtSortInfo implements Serializable {

    private final String name;

    private final long value;

    /**
     * @param name the name of the sort criterion.
     * @param value the value of the component for this criterion.
     */
    public EvtSortInfo(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "EvtSortInfo{name=" + name + ", value=" + value + '}';
    }
}
