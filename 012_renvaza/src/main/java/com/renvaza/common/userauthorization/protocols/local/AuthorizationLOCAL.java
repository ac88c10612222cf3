/*
 * Checks a login against a user that a subclass looks up by name, then lists the names of those
 * checked roles whose ids the user holds; this backend never reports SERVICE_ERROR.
 */
package com.renvaza.common.userauthorization.protocols.local;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.userauthorization.protocols.IAuthorizationBackend;

import java.util.Collection;
import java.util.List;

/**
 * Checks the users that the user management keeps itself, by their stored password digest.
 */
public abstract class AuthorizationLOCAL implements IAuthorizationBackend
{
    /** @return the user of that name, null if there is none */
    protected abstract AuthorizationUser getUser(String userName);

    @Override
    public AuthResult authorizeUserRoles(List<String> authorizedRoles, UserCredentials credentials,
            Collection<AuthorizationRole> checkRoles)
    {
        // An unknown name, a user bound to LDAP or RADIUS and a wrong password all give the same
        // AUTHENTICATION_ERROR, with nothing added to authorizedRoles.
        AuthorizationUser user = getUser(credentials.getName());
        if (user == null || user.getProtocol() != AuthorizationProtocols.LOCAL
                || !user.authenticate(credentials.getPassword()))
        {
            return AuthResult.AUTHENTICATION_ERROR;
        }
        // A user holding none of the checked roles still gets SUCCESS with the list unchanged; for
        // example, role ids [r1] with checked roles r1 "Admin" and r2 "View" add only "Admin".
        for (AuthorizationRole role : checkRoles)
        {
            if (user.getRolesIds().contains(role.getRoleId()))
            {
                authorizedRoles.add(role.getRoleName());
            }
        }
        return AuthResult.SUCCESS;
    }
}
