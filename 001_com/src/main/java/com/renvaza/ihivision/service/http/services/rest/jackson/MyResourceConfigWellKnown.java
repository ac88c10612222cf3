/*
 * Same Jersey setup as MyResourceConfig but scanning the wellknown package, so those resources get
 * the same Jackson JSON handling and the same cache-control and auth filters.
 */
package com.renvaza.ihivision.service.http.services.rest.jackson;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import org.glassfish.jersey.server.ResourceConfig;

public class MyResourceConfigWellKnown extends ResourceConfig {

	public MyResourceConfigWellKnown() {

		property("jersey.config.disableMoxyJson", true);

		packages("com.renvaza.ihivision.service.http.services.wellknown");

		/**
		 * Registering Jackson Suite on REST Layer for Json marshalling.
		 */
		register(MyObjectMapperProvider.class);
		register(JacksonJaxbJsonProvider.class);

		register(CacheControlFilter.class);

		register(AuthFilter.class);
	}
}
