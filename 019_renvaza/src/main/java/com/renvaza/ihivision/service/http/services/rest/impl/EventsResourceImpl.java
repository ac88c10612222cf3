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
 * JSON Resource 'events' manager implementation
 */
@Path("/events")
public class EventsResourceImpl implements EventsResource {

    /**
     * Returns the event list as JSON.
     * @return a List of Event objects
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<Event> getEventList(){
        return ResourceMapper.mapEventList();
    }

    /**
     * Return Event with specific ID.
     * @param sId Internal model ID of element.
     * @return Event, if existent
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Event getEvent(@PathParam("id") String sId) {
        try {
            return ResourceMapper.mapEvent(Integer.parseInt(sId));
        } catch (Exception ex) {
            return null;
        }
    }

}
