package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Category tests and in-place filters for CORBA events.
 */
public class EventHistoryFilter {
    
    public static boolean isSupportedByEventHistory(Event e) {
        // Only these five categories pass; filterSupportedByEventHistory drops every other
        // category.
        if (e.category == Category.EC_APP_INFO || e.category == Category.EC_TRAP || 
                e.category == Category.EC_STATUS_BETTER || e.category == Category.EC_STATUS_WORSE ||
                e.category == Category.EC_USER_ACTIVITY) {
            return true;
        }
        return false;
    }
    
    public static boolean isStatusChangeEvent(Event e) {
        return (e.category == Category.EC_STATUS_BETTER || e.category == Category.EC_STATUS_WORSE);
    }
    
    /**
     * Filters events containing EC_STATUS_BETTER, EC_STATUS_WORSE or EC_TRAP catgeory
     */
    public static boolean isDeviceEvent(Event e) {
        // Device events are status changes plus traps; EC_APP_INFO and EC_USER_ACTIVITY are not.
        return (e.category == Category.EC_STATUS_BETTER || e.category == Category.EC_STATUS_WORSE || 
                e.category == Category.EC_TRAP);
    }
    
    /**
     * Filters events from EC_USER_ACTIVITY category
     */
    public static boolean isUserEvent(Event e) {
        return (Category.EC_USER_ACTIVITY == e.category);
    }
    
    /**
     * Filters out all corba events which are not supported by event history.
     * <br><b>Note: this method removes elements from input collection (for performance reasons).</b>
     */
    public static Collection<Event> filterSupportedByEventHistory(Collection<Event> inEvents) {
        //we hope that this collection supports iterator with remove. Types of collection
        // is given by outer component (CORBA, JACORB etc.)
        Objects.requireNonNull(inEvents, "Null argument not allowed");
        // Mutates the argument and returns the same instance. A collection whose iterator cannot
        // remove throws UnsupportedOperationException.
        Iterator<Event> iter = inEvents.iterator();
        while (iter.hasNext()) {
            Event event = iter.next();
            if (!isSupportedByEventHistory(event)) {
                iter.remove();
            }
        }
        return inEvents;
    }
    
    /**
     * Filters out all corba events which does not conform the predicate.
     * <br><b>Note: this method removes elements from input collection (for performance reasons).</b>
     * @param inEvents the collection of corba events to be filtered
     * @param predicate the shall-use filter (the events will be filtered according this filter).
     * @return reduced event collection list
     */
    public static Collection<Event> filterEvents(Collection<Event> inEvents, Predicate<Event> predicate) {
        //we hope that this collection supports iterator with remove. Types of collection
        // is given by outer component (CORBA, JACORB etc.)
        Objects.requireNonNull(inEvents, "Null argument not allowed");
        // A null predicate throws only on the first element, so an empty collection returns
        // without error.
        Iterator<Event> iter = inEvents.iterator();
        while (iter.hasNext()) {
            Event event = iter.next();
            if (!predicate.test(event)) {
                iter.remove();
            }
        }
        return inEvents;
    }
    
    /**
     * Splits the input list into two output lists: device events and all other events.
     * <br><b>Note: this method leaves input collection untouched</b>
     */
    public static void splitDeviceAndAppEvents(Collection<Event> inEvents, Collection<Event> deviceEvents, Collection<Event> appEvents) {
        Objects.requireNonNull(inEvents, "Null arguments not allowed");
        Objects.requireNonNull(deviceEvents, "Null arguments not allowed");
        Objects.requireNonNull(appEvents, "Null arguments not allowed");
        // Each event goes to exactly one output. The outputs are appended to, never cleared.
        for (Event e : inEvents) {
            if (isDeviceEvent(e)) {
                deviceEvents.add(e);
            } else {    // push all non-device events/traps to application category
                appEvents.add(e);
            }
        }
    }

}
