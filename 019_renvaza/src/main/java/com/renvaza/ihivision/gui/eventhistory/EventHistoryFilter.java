package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Predicate;

public class EventHistoryFilter {

  /**
   * Verify if the event category is one supported by event history
   */
  public static boolean isSupportedByEventHistory(Event event) {
    Category eventCategory = event.category;
    // Whitelist of categories. Events of any other category are dropped by
    // filterSupportedByEventHistory.
    return eventCategory == Category.EC_APP_INFO ||
        eventCategory == Category.EC_TRAP ||
        eventCategory == Category.EC_STATUS_BETTER ||
        eventCategory == Category.EC_STATUS_WORSE ||
        eventCategory == Category.EC_USER_ACTIVITY;
  }

  /**
   * Verify if event type is EC_STATUS_BETTER or EC_STATUS_WORSE
   * @param event Event to verify
   * @return TRUE if event is an status change one
   */
  public static boolean isStatusChangeEvent(Event event) {
    Category eventCategory = event.category;
    return eventCategory == Category.EC_STATUS_BETTER ||
        eventCategory == Category.EC_STATUS_WORSE;
  }

  /**
   * Verify if an event comes from a Device or Connection
   *
   * @param event Event to verify for a source
   * @return True if source of event is a device or connection
   */
  public static boolean isDeviceEvent(Event event) {
    Category eventCategory = event.category;
    // EC_TRAP counts as a device event even though it is not a status change. EC_APP_INFO and
    // EC_USER_ACTIVITY do not.
    return eventCategory == Category.EC_STATUS_BETTER ||
        eventCategory == Category.EC_STATUS_WORSE || 
        eventCategory == Category.EC_TRAP;
  }

  /**
   * Verify whether if an event is originating in IHV from a user
   *
   * @param event Event to verify for a user action
   * @return True if Event is a user action
   */
  public static boolean isUserEvent(Event event) {
    return Category.EC_USER_ACTIVITY == event.category;
  }


  /**
   * Applies filter criteria to eliminate events that are not related to
   * event history from the input collection.
   *
   * @param inputEvents Collection of events from plain IHiVision-related corba structures
   * @return The same collection, filtered in place
   */
  public static Collection<Event> filterSupportedByEventHistory(Collection<Event> inputEvents) {
    // Removal goes through the iterator, so the collection must support Iterator.remove. An
    // unmodifiable collection throws UnsupportedOperationException.
    Objects.requireNonNull(inputEvents, "Null argument not allowed");
    Iterator<Event> iter = inputEvents.iterator();
    while(iter.hasNext()) {
      if (!isSupportedByEventHistory(iter.next())) {
        iter.remove();
      }
    }
    // The returned collection is the same instance that was passed in, not a copy.
    return inputEvents;
  }

  /**
   * Applies a filter to a collection of events, using the supplied predicate
   * to trim the input collection of events in place
   * @param inputEvents Collection of events to filter in place
   * @param p Predicate to apply to filter criteria
   * @return Resulting collection of post-filtering events
   */
  public static Collection<Event> filterEvents(Collection<Event> inputEvents, Predicate<Event> p) {
    Objects.requireNonNull(inputEvents, "Null argument not allowed");
    Iterator<Event> iter = inputEvents.iterator();
    while(iter.hasNext()) {
      // Events are kept when the predicate is true. On an empty collection the predicate is never
      // called.
      if (!p.test(iter.next())) {
        iter.remove();
      }
    }
    return inputEvents;
  }

  /**
   * Distributes the input events into two collections of project/devices and
   * application events, according to the event category.
   *
   * The input collection is left unchanged.
   *
   * @param inputEvents Collection of events to be split
   * @param projectEvents Resulting collection of all project/device events
   * @param appEvents Resulting collection of all application events
   */
  public static void splitDeviceAndAppEvents(Collection<Event> inputEvents, Collection<Event> projectEvents, Collection<Event> appEvents) {
    Objects.requireNonNull(inputEvents, "Null arguments not allowed");
    Objects.requireNonNull(projectEvents, "Null arguments not allowed");
    Objects.requireNonNull(appEvents, "Null arguments not allowed");
    Iterator<Event> iter = inputEvents.iterator();
    // Results are appended to whatever projectEvents and appEvents already hold. Neither is
    // cleared first.
    while (iter.hasNext()) {
      Event current = iter.next();
      if (isDeviceEvent(current)) { // This will be a device/connection event, move to project collection
        projectEvents.add(current);
      } else { // application event, goes to application collection
        appEvents.add(current);
      }
    }
  }

}
