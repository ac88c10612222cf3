/*
 * Stops JAX-RS requests with 401 when a request property marks them unauthenticated and with 403
 * when another marks them unauthorized, while users in the "privileged" role pass with no further
 * checks. The filter only reads these properties, so whatever sets them has to run before it; a
 * missing property means the resource has no such requirement. Authentication is checked first, so
 * a request that fails both checks gets 401.
 */
package com.renvaza.ihivision.service.http.services.rest.jackson;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

public class AuthFilter implements ContainerRequestFilter {
    
    /**
     * Names of the properties read from the request context; their values are cast to boolean, so
     * they must hold Boolean objects.
     */
    private final String isAuthenticatedByServer                    = "isAuthenticatedByServer";
    private final String isAuthorizedForEdit                        = "isAuthorizedForEdit";
            
    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        
        SecurityContext securityContext = requestContext.getSecurityContext();
        
        if ( (securityContext != null)  && ( securityContext.isUserInRole("privileged")))
        {
            return;
        }
        
        
        Object isAuthenticated = requestContext.getProperty( isAuthenticatedByServer);
        
        if( isAuthenticated == null){
            // Resource does not require authentication
            isAuthenticated = Boolean.TRUE;
        }
        if( (boolean) isAuthenticated == false){
            
                        requestContext.abortWith(
                                Response.status(Response.Status.UNAUTHORIZED)
                                .entity("User not authenticated, so can not access the resource.").build());
                        return;           
       }
        
        //Need to check for authorization
        Object isAuthorized = requestContext.getProperty( isAuthorizedForEdit);
        
        if( isAuthorized == null){
            // Resource does not require authorization
            return;
        }
        
        // Only an explicit false aborts; true falls through and the request goes on.
        if((boolean)isAuthorized == false){
                        requestContext.abortWith(
                                Response.status(Response.Status.FORBIDDEN)
                                .entity("User not authorized, so can not access/update the resource.").build());       
        } 
    }
}
