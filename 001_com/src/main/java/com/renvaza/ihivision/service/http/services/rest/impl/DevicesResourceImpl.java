/*
 * Implements the devices contract by handing each call to ResourceMapper. Parse or mapping
 * failures on lookups give null, and failed updates give false.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.DevicesResource;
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
public class DevicesResourceImpl implements DevicesResource{

	@Override
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Device> getDeviceList(@QueryParam("expand") String expandList) {
		// Any exception here is left for the JAX-RS runtime to handle.
		return ResourceMapper.mapDeviceList(expandList);
	}

	@Override
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Device getDevice(@PathParam("id") String id) {
		try {
			// An id such as "7x" fails to parse and ends in the catch below.
			return ResourceMapper.mapDevice(Integer.parseInt(id));
		} catch (Exception ex) {
			// The client gets an empty response and no error code.
			return null;
		}
	}

	@Override
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Boolean updateDevice(@PathParam("id") String id, Device device) {
		try {
			// Only the device body is passed on; the mapper's result is the response.
			return ResourceMapper.updateDevice(device);
		} catch (Exception e) {
			// Every exception becomes false, so callers cannot tell the causes apart.
			return false;
		}
	}

}
