/*
 * Counts only events that are not yet acknowledged and have error severity, for the inherited
 * event counting.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

public class UnacknowledgedErrorCount extends EventCountSource
{

	@Override
	protected boolean isCounted(Event event)
	{
		return (!event.acknowledged) && event.severity==Severity.ES_ERROR;
	}
	
	
}
