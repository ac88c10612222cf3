package com.renvaza.ihivision.service.http.services.rest;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * REST-API for push notification registration
 */
@Path("/notifications")
public interface NotificationsResource {
    /**
     * This operation registers a client on the server for push notifications.
     * @param albUserName the client id
     * @param protocol push notification protocol
     * @param model generic device type info
     * @param uuid unique identification for the client device
     * @param deviceName optional name for the device
     * @return status information, e.g. "register_success", "register_failed"
     */
    @GET
    @Path("/register")
    @Produces(MediaType.TEXT_PLAIN)
    public String register(@QueryParam("id") String albUserName, @QueryParam("protocol") String protocol, 
    		@QueryParam("model") String model, @QueryParam("uuid") String uuid, @QueryParam("deviceName") String deviceName);
    
    /**
     * This operation unregisters a client from the server.
     * @param albUserName the client id
     * @param protocol push notification protocol
     * @return status information
     */
    @GET
    @Path("/unregister")
    @Produces(MediaType.TEXT_PLAIN)
    public String unregister(@QueryParam("id") String albUserName, @QueryParam("protocol") String protocol);
    
    /**
     * This operation causes the server to add a test event.
     * @return status information
     */
    @GET
    @Path("/send")
    @Produces(MediaType.TEXT_PLAIN)
    public String send();

}
