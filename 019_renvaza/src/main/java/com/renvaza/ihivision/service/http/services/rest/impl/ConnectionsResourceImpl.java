package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.ConnectionsResource;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.Connection;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * JSON resource 'connections' manager implementation.
 */
@Path("/connections")
public class ConnectionsResourceImpl implements ConnectionsResource {

    /**
     * Returns the connection list as JSON.
     *
     * @return a List of Connection objects
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<Connection> getConnectionList(@QueryParam("expand") String expandList) {
        return ResourceMapper.mapConnectionList(expandList);
    }

    /**
     * Return Connection with specific ID.
     *
     * @param sId Internal model ID of element.
     * @return Connection, if existent
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Connection getConnection(@PathParam("id") String sId) {
        try {
            return ResourceMapper.mapConnection(Integer.parseInt(sId));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Update connection
     *
     * @param sId Internal model ID of element.
     * @param c Connection data to update
     * @return result of the update, false on error
     */
    @PUT
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Boolean updateConnection(@PathParam("id") String sId, Connection c) {
        try {
            return ResourceMapper.updateConnection(c);
        } catch (Exception e) {

        }
        return false;
    }
}
