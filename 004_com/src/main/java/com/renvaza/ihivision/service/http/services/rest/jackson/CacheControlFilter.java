/*
 * Adds "Cache-Control: no-cache" to every response this filter sees; add keeps any Cache-Control
 * value that is already set alongside it.
 */
package com.renvaza.ihivision.service.http.services.rest.jackson;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

public class CacheControlFilter implements ContainerResponseFilter {

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) 
    throws IOException {
        response.getHeaders().add("Cache-Control", "no-cache");
    }
}
