package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Event;

/**
 * Adapter class to avoid empty interface methods in implementing
 * classes.
 */
public class EventListAdapter implements EventListListener {

	/**
	 * All three callbacks do nothing, so subclasses override only the notifications they need.
	 */
	@Override
	public void eventsInserted(Event[] event) {
	}

	@Override
	public void eventsAcknowledged(int[] eventKeys) {
	}

	@Override
	public void eventsRemoved(int[] eventKeys, int[] viewRows) {
		
	}
}
