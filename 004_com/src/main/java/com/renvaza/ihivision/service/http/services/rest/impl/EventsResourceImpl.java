/*
 * Read-only /events REST path that lists all events or returns one by id as JSON, delegating to
 * ResourceMapper. Unlike the other resources, it takes no expand parameter and offers no update.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.EventsResource;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Event;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * @file: com/renvaza/ihivision/service/http/services/rest/impl/EventsResourceImpl.java
 */
@Path("/events")
public class EventsResourceImpl implements EventsResource {

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.EventsResource#getEventList()
	 */
	@Override
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Event> getEventList() {
		return ResourceMapper.mapEventList();
	}

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.EventsResource#getEvent(java.lang.String)
	 */
	@Override
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Event getEvent(@PathParam("id") String id) {
		try {
			// parseInt fails on a non-numeric id such as "last". That, or any mapper exception, is
			// swallowed, so the response carries null.
			return ResourceMapper.mapEvent(Integer.parseInt( id ));
		}
		catch (Exception e) {
			return null;
		}
	}
}
