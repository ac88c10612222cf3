/*
 * JAX-RS contract exposing the domain entries as a JSON list under "/domain".
 */
package com.renvaza.ihivision.service.http.services.rest;

import com.renvaza.ihivision.service.http.services.rest.shared.generated.DomainEntry;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST-API for "Domain" 
 * 
 * @see DomainEntry
 *
 */
@Path("/domain")
public interface DomainsResource {
	/**
	 * Takes no parameters; the whole domain is returned in one list.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<DomainEntry> getDomain();
}
