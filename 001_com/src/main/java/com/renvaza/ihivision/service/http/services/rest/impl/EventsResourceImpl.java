/*
 * Implements the events contract through ResourceMapper. A single-event lookup turns a bad id or a
 * mapper failure into null.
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
 * REST-API for "Events"
 * 
 * @see Event
 * 
 */
@Path("/events")
public class EventsResourceImpl implements EventsResource {
    @Override
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<Event> getEventList() {
            // Exceptions from the mapper here are not caught.
            return ResourceMapper.mapEventList();
    }

    @Override
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Event getEvent(@PathParam("id") String id) {
            try {
                    // The text id is parsed first, so for example "5" looks up event 5, while
                    // "five" throws and gives null.
                    return ResourceMapper.mapEvent(Integer.parseInt(id));
            } catch (Exception ex) {
                    return null;
            }
    }
}
