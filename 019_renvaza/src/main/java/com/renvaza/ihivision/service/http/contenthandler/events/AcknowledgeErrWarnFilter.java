/*
 * Keeps only events that are not yet acknowledged and whose severity is error or warning;
 * acknowledged events and all other severities are dropped.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

public class AcknowledgeErrWarnFilter extends EventFilter {

	@Override
	protected boolean matches(Event e) {
		return !e.acknowledged && (e.severity == Severity.ES_ERROR || e.severity == Severity.ES_WARNING);
	}

}
