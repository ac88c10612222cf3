/*
 * Copies each event of the array for which matches returns true into a new list, in array order.
 * The base matches accepts all events; subclasses override it.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.ihivision.model.corba.events.Event;

import java.util.ArrayList;
import java.util.List;

public class EventFilter
{
	public List<Event> filter(Event[] events)
	{
		List<Event> res = new ArrayList<Event>();
		for (Event e : events)
		{
			if (matches(e))
				res.add(e);
		}
		return res;
	}

	protected boolean matches(Event e)
	{
		return true;
	}
}
