package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.ihivision.model.corba.events.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for event filters. A filter that accepts all events can be used as a default value
 * before user selected filters have been applied.
 */
public class EventFilter {

    /**
     * Returns a new list in input order. An empty array gives an empty list; a null array throws
     * NullPointerException.
     */
    public List<Event> filter(Event[] events) {

        List<Event> filteredEvents = new ArrayList<Event>();
        for (Event event : events) {

            if (matches(event)) {

                filteredEvents.add(event);
            }
        }
        return filteredEvents;
    }

    /**
     * Determines whether an event matches the filter condition.
     * 
     * @param event
     *            the event that should be accepted
     * @return true if the event matches the filter
     */
    protected boolean matches(Event event) {

        // The base class accepts everything; subclasses override this to narrow the selection.
        return true;
    }
}
