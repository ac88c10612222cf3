package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Event;

/**
 * Designed to receive notifications whenever
 * events got inserted, removed or acknowledged.
 */
public interface EventListListener {
	/**
	 * Notifies about events which have been
	 * inserted.
	 * @param event
	 */
	void eventsInserted(Event[] event);

	/**
	 * Notifies about events which have been
	 * removed.
	 * @param eventKeys the internal keys of the events.
	 * @param viewRows array of view indices of the affected
	 * events.
	 */
	void eventsRemoved(int[] eventKeys, int[] viewRows);

	/**
	 * Notifies about events which have been
	 * acknowledged.
	 * @param eventKeys array of the internal event
	 * keys of the affected events.
	 */
	void eventsAcknowledged(int[] eventKeys);
}
