/*
 * Counts the events in the event manager's full list that the subclass's match accepts. The value
 * is Ok when none match and Warning otherwise, so 3 matching events give 3 with Warning.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Event;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.util.List;

public abstract class AbstractEventCountResolver extends AbstractProjectDashboardDataKeyResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		int n = 0;
		
		List eventList = EventManager.instance().getAllEventsList();
		for (Event event : (List<Event>)eventList) {
			if (match(event))
				n++;
		}
		
		return new DashboardValue(n, n == 0 ? DashboardStatus.Ok : DashboardStatus.Warning);
	}

	protected abstract boolean match(Event event);

}
