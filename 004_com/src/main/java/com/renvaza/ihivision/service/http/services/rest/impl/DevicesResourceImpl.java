/*
 * Serves the /devices REST path as JSON: a device list with optional expansion, a single device by
 * numeric id, and a PUT update. All are delegated to ResourceMapper, with failures reported as
 * null or false.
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
 * @file: com/renvaza/ihivision/service/http/services/rest/impl/DevicesResourceImpl.java
 */
@Path("/devices")
public class DevicesResourceImpl implements DevicesResource{

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.DevicesResource#getDeviceList(java.lang.String)
	 */
	@Override
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<Device> getDeviceList(@QueryParam("expand") String expand) {
		// expand is forwarded as given; it is null when the query parameter is missing.
		return ResourceMapper.mapDeviceList(expand);
	}


	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.DevicesResource#getDevice(java.lang.String)
	 */
	@Override
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Device getDevice(@PathParam("id") String id) {
		try {
			// An id like "12" parses to 12, while "x12" throws NumberFormatException. The catch
			// below turns that into null, as it does any mapper exception.
			return ResourceMapper.mapDevice(Integer.parseInt( id ));
		}
		catch (Exception e) {
			return null;
		}
	}


	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.services.rest.DevicesResource#updateDevice(java.lang.String, com.renvaza.ihivision.service.http.services.rest.shared.generated.Device)
	 */
	@Override
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Boolean updateDevice(@PathParam("id") String id, Device dev) {
		try {
			// The path id is not used here; the device in the body alone decides what the mapper
			// updates, and any exception yields false.
			return ResourceMapper.updateDevice(dev);
		}
		catch (Exception e) {
			return false;
		}
	}
}
