/*
 * Gates requests that are not from the "privileged" role using two Boolean request properties: a
 * false authentication flag aborts with 401, a false edit-authorization flag aborts with 403, and
 * a missing flag lets the request through.
 */
package com.renvaza.ihivision.service.http.services.rest.jackson;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

public class AuthFilter implements ContainerRequestFilter {

	private final String authenticatedByServerAttr = "isAuthenticatedByServer";
	private final String isAuthorizedForEdit = "isAuthorizedForEdit";

	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {

		SecurityContext securityContext = requestContext.getSecurityContext();

		// A null security context counts as non-privileged, so the property checks still run.
		if ((securityContext == null) || !securityContext.isUserInRole("privileged")) {

			// read the server-auth information from the request properties
			Object isAuthenticatedAttr = requestContext.getProperty(authenticatedByServerAttr);
			boolean isAuthenticated = false;
			// A missing flag is not the same as false: it ends all checks, so the authorization
			// flag is never read either.
			if (isAuthenticatedAttr == null) {
				// no authentication information set: let the request pass
				return;
			} else {
				isAuthenticated = (Boolean) isAuthenticatedAttr;
			}

			if (!isAuthenticated) {
				requestContext.abortWith(Response.status(Response.Status.UNAUTHORIZED)
						.entity("User not authenticated, so can not access the resource.").build());
				return;
			}

			Object isAuthorizedAttr = requestContext.getProperty(isAuthorizedForEdit);

			boolean isAuthorized = false;
			if (isAuthorizedAttr == null) {
				// no authorization information set: let the request pass
				return;
			} else {
				isAuthorized = (Boolean) isAuthorizedAttr;
			}

			// This is reached only when authentication is present and true.
			if (!isAuthorized) {
				requestContext.abortWith(Response.status(Response.Status.FORBIDDEN)
						.entity("User not authorized, so can not access/update the resource.").build());
			}
		}
	}
}
