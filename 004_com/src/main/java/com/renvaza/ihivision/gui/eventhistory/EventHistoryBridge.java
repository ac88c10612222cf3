/*
 * Connects the event history to an event source, in one of two modes chosen by the constructor.
 * With an event table model, getEvents returns that table's events. With a mock collection, the
 * mock data is served through getMockData instead. A callback receiver and a release support
 * object are held through plain setters for other parts of the program to use.
 */
package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.tablefilter.TimeFilterData;
import com.renvaza.ihivision.gui.component.EventTableModel;

import hmi.eventhistory.model.Event;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Objects;

public class EventHistoryBridge implements IhvEventSource {
    /**
     * Set only by the table-model constructor. It stays null in mock mode, and that null is what
     * isEventListConnected reports.
     */
    private EventTableModel eventTableModelRef;
    /**
     * Set only by the mock constructor; it stays null when the bridge is built on a table model.
     */
    private Collection<hmi.eventhistory.model.Event> mockData;
    private EventHistoryCallbackReceiver callbackReceiver;
    
    private ReleaseSupport releaseSupport;
    
    /**
     * Use this constructor to connect the bridge class to an event source, e.g.
     * the event list table in the GUI.
     * Should be used in the real system context.
     */
    public EventHistoryBridge(EventTableModel eventTableModelRef) {
        super();
        // The null check fails fast here, instead of later in getEvents.
        Objects.requireNonNull(eventTableModelRef, "argument cannot be null");
        this.eventTableModelRef = eventTableModelRef;
    }
    
    /**
     * Use this constructor to provide a mock event collection to the client.
     * This constructor is intended for testing only.
     */
    public EventHistoryBridge(Collection<hmi.eventhistory.model.Event> mockData) {
        super();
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
            // In mock mode there is no table to read, so the call fails with a message that points
            // to the mock accessor.
            throw new IllegalStateException("eventTableModelRef is null and this call cannot be fulfilled; try getMockEvents() method instead");
        }
        return eventTableModelRef.getAllEvents();
    }

    public void dumpEvents(PrintStream ps) {
        ps.println("-----------ihv events------------");
        // Goes through getEvents, so dumping works only when a table model is connected.
        ps.println(CorbaResources2StringConverter.corbaEvents2String(getEvents()));
        ps.println("-----------------------------------");
    }
    
    public Collection<hmi.eventhistory.model.Event> getMockData() {
        return mockData;
    }
    
    /**
     * Lets callers choose between getEvents and getMockData without triggering the exception
     * above.
     */
    public boolean isEventListConnected() {
        return eventTableModelRef != null;
    }
    
    public TimeFilterData getTimeFilterData() {
        // Reads directly from the table model, so it requires a bridge built with the table-model
        // constructor.
        return eventTableModelRef.getTimeFilterData();
    }
    
    public ReleaseSupport getReleaseSupport() {
        return releaseSupport;
    }

    public void setReleaseSupport(ReleaseSupport releaseSupport) {
        this.releaseSupport = releaseSupport;
    }
    
    
}
