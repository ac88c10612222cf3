/*
 * Answers GET requests under /topology with PNG bytes for a numeric id by handing the parsed id to
 * ResourceMapper.mapTopology.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.TopologyResource;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/topology")
public class TopologyResourceImpl implements TopologyResource {

	public TopologyResourceImpl() {

	}

	/**
	 * Example: /topology/12 gives 200 with mapTopology(12) as the body, /topology/abc gives 400,
	 * and any other exception gives 500.
	 */
	@Override
	@GET
	@Path("/{id}")
	@Produces("image/png")
	public Response getTopology(@PathParam("id") String id) {
            // A non-numeric id or any mapping failure is answered with an error
            // Response.
            try{
		return (Response.ok(ResourceMapper.mapTopology(Integer.parseInt(id))).build());
            }catch(NumberFormatException e){
		return Response.status(Response.Status.BAD_REQUEST).build();
            }catch(Exception e){
		return Response.serverError().build();
            }
	}

}
