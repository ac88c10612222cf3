/*
 * Supplies the match test to AbstractEventCountResolver: an event matches only when it is
 * unacknowledged and has severity ES_ERROR.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

public class NumberOfUnacknowledgedErrorsResolver extends AbstractEventCountResolver {

	@Override
	protected boolean match(Event event) {
		return !event.acknowledged && event.severity == Severity.ES_ERROR;
	}

}
