/*
 * JAX-RS contract for connections under "/connections": list them, read one by id, and update one
 * from a JSON body.
 */
package com.renvaza.ihivision.service.http.services.rest;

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
 * REST-API for "Connections"
 * 
 * @see Connection
 *
 */
@Path("/connections")
public interface ConnectionsResource {
	/**
	 * The "expand" query value arrives as a raw string, or as null when the parameter is absent.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Connection> getConnectionList(@QueryParam("expand") String expandList);

	/**
	 * The id arrives as text; converting it to a number is left to the implementation.
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Connection getConnection(@PathParam("id") String id);
	
	/**
	 * Takes the id from the path and the connection as a JSON body, and answers with a JSON
	 * boolean.
	 */
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Boolean updateConnection(@PathParam("id") String id, Connection c);
}
