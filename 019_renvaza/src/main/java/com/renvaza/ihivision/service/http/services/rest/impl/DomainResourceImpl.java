/*
 * Serves the domain list as JSON at /domain, leaving all data building to
 * ResourceMapper.mapDomain.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.service.http.services.rest.DomainsResource;
import com.renvaza.ihivision.service.http.services.rest.shared.generated.DomainEntry;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * JSON resource 'domain' implementation
 */
@Path("/domain")
public class DomainResourceImpl implements DomainsResource {

    /**
     * Takes no parameters and catches nothing, so any exception from the mapper reaches the JAX-RS
     * runtime.
     */
    @GET
    @Produces (MediaType.APPLICATION_JSON)
    public List<DomainEntry> getDomain(){
        return ResourceMapper.mapDomain();
    }

}
