/*
 * Implements the connections contract by handing each call to the static ResourceMapper. Lookups
 * and updates are wrapped so that any exception becomes a null or false result, and no error
 * response is sent.
 */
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
 * REST-API for "Connections"
 * 
 * @see Connection
 * 
 */
@Path("/connections")
public class ConnectionsResourceImpl implements ConnectionsResource {

	@Override
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Connection> getConnectionList(@QueryParam("expand") String expandList) {
		// Not wrapped, so an exception from the mapper here reaches the JAX-RS runtime.
		return ResourceMapper.mapConnectionList(expandList);
	}

	@Override
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Connection getConnection(@PathParam("id") String id) {
		try {
			// Text that is not a number, such as "abc", throws NumberFormatException inside the
			// try and gives null.
			return ResourceMapper.mapConnection(Integer.parseInt(id));
		} catch (Exception ex) {
			// A null return is sent by JAX-RS as an empty response with no body.
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.ConnectionsResource#updateConnection(java.lang.String, com.renvaza.ihivision.service.http.services.rest.shared.generated.Connection)
	 */
	@Override
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Boolean updateConnection(@PathParam("id") String id, Connection c) {
		try {
			// Only the body is passed to the mapper, and the mapper's boolean is returned as it
			// stands.
			return ResourceMapper.updateConnection(c);
		} catch (Exception e) {
			// Any exception, including one from a null body, is reported as false.
			return false;
		}
	}
}
