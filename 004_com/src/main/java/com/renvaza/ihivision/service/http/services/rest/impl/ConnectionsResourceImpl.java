/*
 * Serves the /connections REST path as JSON: a connection list, one connection by id, and an
 * update by PUT. Each call is handed to ResourceMapper, and failures come back as null or false
 * rather than as an error response.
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
 * @file: com/renvaza/ihivision/service/http/services/rest/impl/ConnectionsResourceImpl.java
 */
@Path("/connections")
public class ConnectionsResourceImpl implements ConnectionsResource {

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.ConnectionsResource#getConnectionList(java.lang.String)
	 */
	@Override
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Connection> getConnectionList(@QueryParam("expand") String expand) {
		// The raw expand query string is passed on unchanged; it is null when the parameter is
		// absent.
		return ResourceMapper.mapConnectionList(expand);
	}

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.ConnectionsResource#getConnection(java.lang.String)
	 */
	@Override
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Connection getConnection(@PathParam("id") String id) {
		try {
			// A non-numeric id such as "abc" makes parseInt throw NumberFormatException. That, and
			// any exception from the mapper, is caught, so the caller gets null.
			return ResourceMapper.mapConnection(Integer.parseInt( id ));
		}
		catch (Exception e) {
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
	public Boolean updateConnection(@PathParam("id") String id, Connection connection  ) {
		try {
			// Only the request body goes to the mapper; the id from the path is not passed on, and
			// any exception turns into false.
			return ResourceMapper.updateConnection(connection);
		}
		catch (Exception e) {
			return false;
		}
	}
}
