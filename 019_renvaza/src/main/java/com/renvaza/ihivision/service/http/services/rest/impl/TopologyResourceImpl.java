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
    	 * A non-numeric id is answered with a bad request, any other failure with a server error.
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
		catch (NumberFormatException ex)
		{
		    return Response.status(Response.Status.BAD_REQUEST).build();
		}
		catch (Exception ex)
		{
		    return Response.serverError().build();
		}

	}
        
}
