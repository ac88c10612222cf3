package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.TopologyResource;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/topology")
public class TopologyResourceImpl implements TopologyResource
{

    	/**
    	 * Any failure, including a non-numeric id, makes this method return null instead of a
    	 * Response.
    	 */
    	@GET
        @Path("/{id}")
	@Produces("image/png")
    	@Override
	public Response getTopology(@PathParam("id") String id) {

		try
		{
                    byte[] imageData = ResourceMapper.mapTopology(Integer.parseInt(id));
                    return Response.ok(imageData).build();
		}
		catch (Exception ex)
		{

		}
		return null;

	}
        
}
