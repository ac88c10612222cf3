/*
 * JAX-RS contract for devices under "/devices": list them, read one by id, and update one from a
 * JSON body.
 */
package com.renvaza.ihivision.service.http.services.rest;

import com.renvaza.ihivision.service.http.services.rest.shared.generated.Device;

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
 * REST-API for "Devices" 
 * 
 * @see Device
 *
 */
@Path("/devices")
public interface DevicesResource {

	/**
	 * The "expand" query value is passed through as a string, or null when it is missing.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Device> getDeviceList(@QueryParam("expand") String expandList);

	/**
	 * The id is a text path segment, such as "/devices/7".
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Device getDevice(@PathParam("id") String id);
	
	/**
	 * The update answers with a JSON boolean instead of the updated device.
	 */
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Boolean updateDevice(@PathParam("id") String id, Device device);
}
