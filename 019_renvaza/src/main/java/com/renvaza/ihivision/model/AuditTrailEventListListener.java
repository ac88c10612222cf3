package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Event;

/**
 * Interface to get informed about inserted Events.
 */
public interface AuditTrailEventListListener
{

	/**
	 * Informs about inserted events
	 * @param events The inserted events
	 */
	void eventsInserted( Event[] events );
}
