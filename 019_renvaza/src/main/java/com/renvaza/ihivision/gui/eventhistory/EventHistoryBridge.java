/*
 * Links the event history view to its event source, which is either a live EventTableModel or a
 * fixed collection of mock events. The constructor used decides which field is set, and
 * isEventListConnected reports which mode applies. getEvents, getTimeFilterData and dumpEvents all
 * need the table model. The callback receiver and release support are optional holders that
 * callers set after construction.
 */
package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.tablefilter.TimeFilterData;
import com.renvaza.ihivision.gui.component.EventTableModel;

import hmi.eventhistory.model.Event;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Objects;

/**
 * Event History-specific bridge class for decoupling the functionality.
 * This class intends to gather all functionality for bridging the call from
 * EventHistory framework to IHiVision components, particularly EventTableModel.
 */
public class EventHistoryBridge implements IhvEventSource {
  private EventTableModel eventTableModelRef;
  private Collection<Event> mockData;
  private EventHistoryCallbackReceiver callbackReceiver;
  private ReleaseSupport releaseSupport;

  /**
   * Creates a bridge connected to the given event table model
   */
  public EventHistoryBridge(EventTableModel eventTableModelRef) {
    // Rejecting null here guarantees that isEventListConnected is true for bridges built this way.
    Objects.requireNonNull(eventTableModelRef, "argument cannot be null");
    this.eventTableModelRef = eventTableModelRef;
  }

  /**
   * In mock mode eventTableModelRef stays null. getEvents then throws IllegalStateException and
   * getTimeFilterData throws NullPointerException.
   */
  public EventHistoryBridge(Collection<Event> mockData) {
    Objects.requireNonNull(mockData, "argument cannot be null");
    this.mockData = mockData;
  }

  public EventHistoryCallbackReceiver getCallbackReceiver() {
    return callbackReceiver;
  }

  public void setCallbackReceiver(EventHistoryCallbackReceiver callbackReceiver) {
    this.callbackReceiver = callbackReceiver;
  }

  @Override
  public Collection<com.renvaza.ihivision.model.corba.events.Event> getEvents() {
    if (eventTableModelRef == null) {
      throw new IllegalStateException("eventTableModelRef is null and this call cannot be fulfilled; " +
          "try getMockEvents() method instead");
    }
    return eventTableModelRef.getAllEvents();
  }

  /**
   * DEBUG only
   */
  public void dumpEvents(PrintStream stream) {
    stream.println("-----------ihv events------------");
    // This goes through getEvents, so on a mock bridge it throws before anything past the header
    // line is printed.
    stream.println(CorbaResources2StringConverter.corbaEvents2String(getEvents()));
    stream.println("-----------------------------------");
  }

  public Collection<hmi.eventhistory.model.Event> getMockData() {
    return mockData;
  }

  public boolean isEventListConnected() {
    return eventTableModelRef != null;
  }

  public TimeFilterData getTimeFilterData() {
    // Unlike getEvents, this has no guard, so callers should check isEventListConnected first.
    return eventTableModelRef.getTimeFilterData();
  }

  public ReleaseSupport getReleaseSupport() {
    return releaseSupport;
  }

  public void setReleaseSupport(ReleaseSupport rs) {
    this.releaseSupport = rs;
  }


}
