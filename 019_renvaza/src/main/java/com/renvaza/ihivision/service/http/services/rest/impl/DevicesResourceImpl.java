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
 * JSON Resource 'devices' manager implementation.
 */
@Path("/devices")
public class DevicesResourceImpl implements DevicesResource {

    /**
     * Return device list.
     * @return a List of Device objects
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<Device> getDeviceList(@QueryParam("expand") String expandList) {
        return ResourceMapper.mapDeviceList(expandList);
    }

    /**
     * Return device information of a dedicated host
     * @param sId Device ID string
     * @return Device, if existent
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Device getDevice(@PathParam("id") String sId) {
        try {
            return ResourceMapper.mapDevice(Integer.parseInt(sId));
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Update device
     * @param sId Internal model ID of element.
     * @param device device information
     * @return result of the update, false on error
     */
    @PUT
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Boolean updateDevice(@PathParam("id") String sId, Device device) {
        try {
            return ResourceMapper.updateDevice(device);
        } catch (Exception e) {

        }
        return false;
    }
}
