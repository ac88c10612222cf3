package com.renvaza.common.utils.concentrator;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class EventSeparator.
 */
public class EventSeparator {

    /** The events. */
    private List events;

    /**
     * Instantiates a new event separator.
     * 
     * @param theEvents
     *            the events
     */
    public EventSeparator(final List theEvents) {
        // Works on a copy, so removing events never changes the caller's list.
        events = new ArrayList(theEvents);
    }

    /**
     * Gets the next sequence.
     * 
     * @return the next sequence
     */
    public List getNextSequence() {
        if (events.size() > 0) {
            final List ret = new ArrayList();
            ret.add(events.remove(0));
            // Only consecutive events of exactly the same runtime class form a sequence, and
            // subclasses count as different classes. For example A, A, B, A yields [A, A], then
            // [B], then [A].
            while ((events.size() > 0) && ret.get(0).getClass().equals(events.get(0).getClass())) {
                ret.add(events.remove(0));
            }
            return ret;
        }
        // Returns null once every event has been handed out.
        return null;
    }
}
