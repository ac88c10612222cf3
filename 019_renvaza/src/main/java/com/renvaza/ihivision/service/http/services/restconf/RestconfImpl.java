/*
 * JAX-RS root resource for the RESTCONF API. A GET on the root returns a fixed discovery document.
 * The /data and /operations paths hand off to new sub-resource objects, and /yang-library-version
 * returns a fixed revision.
 */
package com.renvaza.ihivision.service.http.services.restconf;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

@Path("/")
public class RestconfImpl
{
    public static final String RESTCONF_ROOT = "/restconf";

    @GET
    @Produces("application/yang-data+json")
    public String resourceDiscovery()
    {
        // The JSON is built by hand, and the revision is written as a literal here and in
        // getYangLibraryVersion rather than taken from RestconfDataImpl.YANG_LIBRARY_VERSION, so
        // all three must be changed together.
        return "{\n" + "\"ietf-restconf:restconf\" : {\n" + "\"data\" : {},\n" + "\"operations\" : {},\n"
                + "\"yang-library-version\" : \"2016-06-21\"\n" + "}\n" + "}";
    }

    @Path("/data")
    public RestconfDataImpl getRestconfData(@Context UriInfo ui)
    {
        // JAX-RS matches the rest of the request path against the returned object.
        return new RestconfDataImpl();
    }

    @Path("/operations")
    public RestconfOperationsImpl getRestconfOperations()
    {
        return new RestconfOperationsImpl();
    }

    @GET
    @Path("/yang-library-version")
    @Produces("application/yang-data+json")
    public String getYangLibraryVersion()
    {
        return "{\"ietf-restconf:yang-library-version\" : \"2016-06-21\"\n" + "}";
    }
}
