/*
 * Keeps only events not yet acknowledged, whatever their severity or category.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.ihivision.model.corba.events.Event;

public class AcknowledgeFilter extends EventFilter {

	@Override
	protected boolean matches(Event e) {
		return !e.acknowledged;
	}

}
