/*
 * Implements the topology contract by returning the image bytes from ResourceMapper for a numeric
 * id.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.TopologyResource;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * REST-API for "Topology" 
 * 
 */
@Path("/topology")
public class TopologyResourceImpl implements TopologyResource {

	@Override
	@GET
	@Path("/{id}")
	@Produces( "image/png" )
	public Response getTopology(@PathParam("id") String id) {
		try {
			// The text id is parsed to an int; for example "3" requests topology 3.
			byte[] imageData = ResourceMapper.mapTopology(Integer.parseInt(id));
			// The bytes are sent with the "image/png" type declared on the method.
			return Response.ok(imageData).build();
		} catch (Exception ex) {
			// A bad id or a mapper failure gives null, which JAX-RS sends as an empty response.
			return null;
		}
	}
}
