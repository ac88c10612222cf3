/*
 * Keeps events of error or warning severity, acknowledged or not; every other severity is dropped.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

public class ErrWarnFilter extends EventFilter {

	@Override
	protected boolean matches(Event e) {
		return e.severity == Severity.ES_ERROR || e.severity == Severity.ES_WARNING;
	}

}
