/*
 * Serves GET /topology/{id} as a PNG image, turning the numeric id into image bytes through
 * ResourceMapper and mapping a null result or an exception to an HTTP status.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.TopologyResource;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import java.util.logging.Level;
import java.util.logging.Logger;

@Path("/topology")
public class TopologyResourceImpl implements TopologyResource
{
	private static final Logger LOGGER = Logger.getLogger(TopologyResourceImpl.class.getName());

    	/**
    	 * A non-numeric id is answered with a bad request, an unknown one with not found, any other
    	 * failure with a logged server error.
    	 */
    	@GET
        @Path("/{id}")
	@Produces("image/png")
    	@Override
	public Response getTopology(@PathParam("id") String id) {

		try
		{
                    // Parsing and mapping share one try block, so a NumberFormatException thrown
                    // inside mapTopology also becomes a bad request. For example, the id 12a fails
                    // parseInt and returns 400 before any mapping is done.
                    byte[] imageData = ResourceMapper.mapTopology(Integer.parseInt(id));
                    if (imageData == null)
                    {
                        return Response.status(Response.Status.NOT_FOUND).build();
                    }
                    return Response.ok(imageData).build();
		}
		catch (NumberFormatException ex)
		{
		    return Response.status(Response.Status.BAD_REQUEST).build();
		}
		catch (Exception ex)
		{
		    LOGGER.log(Level.SEVERE, "Failed to map topology " + id, ex);
		    return Response.serverError().build();
		}

	}
        
}
