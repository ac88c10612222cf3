package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.corba.events.Event;

import java.util.Collection;

/**
 * Supplies the iVision events from which the event history is built.
 */
public interface IhvEventSource {

	/**
	 * Returns the iVision events for the event history.
	 * 
	 * @return IhvEvt events to be displayed at EvtHistory
	 */
    Collection<Event> getEvents();
}
