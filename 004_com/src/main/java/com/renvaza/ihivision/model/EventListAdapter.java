package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Event;

/**
 * An adapter class for receiving new, acknowledged or removed events.
 *
 */
public class EventListAdapter implements EventListListener {
    /**
     * Empty bodies, so subclasses override only the notifications they need.
     */
    @Override
    public void eventsInserted(Event[] events) {
    }

    @Override
    public void eventsAcknowledged(int[] ids) {
    }

    @Override
    public void eventsRemoved(int[] internalKeys, int[] externalKeys) {
    }
}
