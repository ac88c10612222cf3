/*
 * JAX-RS contract for events under "/events": the full list, or a single event by id.
 */
package com.renvaza.ihivision.service.http.services.rest;

import com.renvaza.ihivision.service.http.services.rest.shared.generated.Event;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST-API for "Events"
 * 
 * @see Event
 *
 */
@Path("/events")
public interface EventsResource {
	/**
	 * This list takes no expand parameter, unlike the other list endpoints.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Event> getEventList();

	/**
	 * The id is taken as text from the path.
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Event getEvent(@PathParam("id") String id);
}
