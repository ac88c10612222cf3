/*
 * Root of the RESTCONF API. GET on the root returns a fixed ietf-restconf:restconf JSON document
 * with empty data and operations and the YANG library revision. The /data and /operations paths
 * hand off to new sub-resource objects.
 */
package com.renvaza.ihivision.service.http.services.restconf;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

@Path("/")
public class RestconfImpl {

    public static final String RESTCONF_ROOT = "/restconf";

    @GET
    @Produces(RestconfDataImpl.MEDIATYPE_YANGDATA_JSON)
    public String resourceDiscovery() {
        return "{\n"
                + "\"ietf-restconf:restconf\" : {\n"
                + "\"data\" : {},\n"
                + "\"operations\" : {},\n"
                + "\"yang-library-version\" : \"" + RestconfDataImpl.YANG_LIBRARY_VERSION + "\"\n"
                + "}\n"
                + "}";
    }

    @Path("/data")
    public RestconfDataImpl getRestconfData(@Context UriInfo ui) {
        return new RestconfDataImpl();
    }

    @Path("/operations")
    public RestconfOperationsImpl getRestconfOperations() {
        return new RestconfOperationsImpl();
    }

    @GET
    @Path("/yang-library-version")
    @Produces(RestconfDataImpl.MEDIATYPE_YANGDATA_JSON)
    public String getYangLibraryVersion() {
        // Uses the same revision constant as the root document, so both answers change together
        // when YANG_LIBRARY_VERSION changes.
        return "{\"ietf-restconf:yang-library-version\" : \"" + RestconfDataImpl.YANG_LIBRARY_VERSION + "\"\n"
                + "}";
    }

}
