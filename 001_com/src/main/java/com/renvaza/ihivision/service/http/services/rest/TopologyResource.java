/*
 * JAX-RS contract that returns a topology view as a PNG image.
 */
package com.renvaza.ihivision.service.http.services.rest;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * REST-API for getting the topology
 *
 */
@Path("/topology")
public interface TopologyResource {

	/**
	 * Returns a raw Response so that image bytes can be sent instead of a JSON entity.
	 */
	@GET
	@Path("/{id}")
	@Produces( "image/png" )
	public Response getTopology(@PathParam("id") String id);
}
