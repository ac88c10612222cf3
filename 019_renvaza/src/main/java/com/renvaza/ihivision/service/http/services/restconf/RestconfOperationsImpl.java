/*
 * Sub-resource for the RESTCONF operations path; its GET returns a fixed JSON object with an empty
 * operations member.
 */
package com.renvaza.ihivision.service.http.services.restconf;

import javax.ws.rs.GET;
import javax.ws.rs.Produces;

public class RestconfOperationsImpl
{
    public RestconfOperationsImpl()
    {

    }


    @GET
    @Produces("application/yang-data+json")
    public String get()
    {
        return "{ \"operations\" : { } }";
    }

}
