/*
 * Classifies events by their integer category and prunes or partitions collections of them. The
 * filter methods remove rejected events in place through the iterator and return the same
 * collection, so the caller's collection is changed and must support Iterator.remove.
 * splitDeviceAndAppEvents leaves its input untouched and adds each event to exactly one of its two
 * output collections.
 */
package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.corba.events.Event;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Predicate;

public class EventHistoryFilter {
    
    // categories: 0 trap, 1 status better, 2 status worse, 7 application info, 9 user activity
    public static boolean isSupportedByEventHistory(Event event) {
        // Accepts exactly the five categories 0, 1, 2, 7 and 9, and filterSupportedByEventHistory
        // drops every other event.
        return event.category == 7 
                || event.category == 0
                || (event.category == 1 
                        || event.category == 2)
                || event.category == 9;
    }
    
    public static boolean isStatusChangeEvent(Event event) {
        return event.category == 1 || event.category == 2;
    }
    
    /**
     * Traps and both kinds of status change count as device events, so categories 7 and 9 go to
     * the application side in splitDeviceAndAppEvents.
     */
    public static boolean isDeviceEvent(Event event) {
        return event.category == 1
                || event.category == 2
                || event.category == 0;
    }
    
    public static boolean isUserEvent(Event event) {
        return 9 == event.category;
    }
    
    public static Collection<Event> filterSupportedByEventHistory(Collection<Event> inputEvents) {
        Objects.requireNonNull(inputEvents, "Null argument not allowed");
        Iterator<Event> iter = inputEvents.iterator();
        while(iter.hasNext()) {
            if(!isSupportedByEventHistory(iter.next())) {
                iter.remove();
            }
        }
        return inputEvents;
    }
    
    /**
     * Uses the same in-place removal as filterSupportedByEventHistory but with a caller-supplied
     * test. The predicate is not null-checked: a null p fails at the first element, and an empty
     * collection comes back unchanged.
     */
    public static Collection<Event> filterEvents(Collection<Event> inputEvents, Predicate<Event> p) {
        Objects.requireNonNull(inputEvents, "Null argument not allowed");
        Iterator<Event> iter = inputEvents.iterator();
        while(iter.hasNext()) {
            if(!p.test(iter.next())) {
                iter.remove();
            }
        }
        return inputEvents;
    }
    
    public static void splitDeviceAndAppEvents(Collection<Event> inputEvents, 
            Collection<Event> projectEvents, Collection<Event> appEvents) {
        Objects.requireNonNull(inputEvents, "Null arguments not allowed");
        Objects.requireNonNull(projectEvents, "Null arguments not allowed");
        Objects.requireNonNull(appEvents, "Null arguments not allowed");
        Iterator<Event> iter = inputEvents.iterator();
        while(iter.hasNext()) {
            Event current = iter.next();
            // Any event whose category is not 0, 1 or 2 lands in appEvents, including categories
            // that a prior filter would have removed.
            if(isDeviceEvent(current)) {
                projectEvents.add(current);
            } else {
                appEvents.add(current);
            }
        }
    }

}
