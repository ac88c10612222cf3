package com.renvaza.common.userauthorization.protocols;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.UserCredentials;

import java.util.Collection;
import java.util.List;

/**
 * Checks a user's credentials with one protocol and finds the roles the user holds there.
 */
public interface IAuthorizationBackend
{
    public enum AuthResult
    {
        /** the user is known and the password is right */
        SUCCESS,
        /** the user is unknown or the password is wrong */
        AUTHENTICATION_ERROR,
        /** the protocol's server could not be asked */
        SERVICE_ERROR
    }

    /**
     * @param authorizedRoles receives the names of the roles among checkRoles that the user holds
     */
    AuthResult authorizeUserRoles(List<String> authorizedRoles, UserCredentials credentials,
            Collection<AuthorizationRole> checkRoles);
}
