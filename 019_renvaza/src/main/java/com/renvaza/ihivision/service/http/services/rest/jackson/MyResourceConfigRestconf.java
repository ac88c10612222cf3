/*
 * Jersey application setup for the restconf resources: it scans that package and registers Jackson
 * JSON support with MyObjectMapperProvider, plus the CacheControlFilter and AuthFilter classes.
 */
package com.renvaza.ihivision.service.http.services.rest.jackson;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import org.glassfish.jersey.server.ResourceConfig;

public class MyResourceConfigRestconf extends ResourceConfig
{
    public MyResourceConfigRestconf()
    {
        // Turning off MOXy leaves JSON handling to the registered Jackson provider.
        property("jersey.config.disableMoxyJson", true);
        packages("com.renvaza.ihivision.service.http.services.restconf");
        register(MyObjectMapperProvider.class);
        register(JacksonJaxbJsonProvider.class);
        register(CacheControlFilter.class);
        register(AuthFilter.class);
    }
}
