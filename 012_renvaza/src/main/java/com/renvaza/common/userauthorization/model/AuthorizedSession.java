package com.renvaza.common.userauthorization.model;

import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;

import java.net.InetAddress;
import java.util.UUID;

/**
 * The session of a login at the kernel, with an id of its own.
 */
public class AuthorizedSession implements IAuthorizedSession
{
    private final String sessionId = UUID.randomUUID().toString();
    private final AuthorizationUser authorizedUser;
    private final InetAddress authorizedHost;
    private final UserCredentials userCredentials;
    private final IAuthorizationService authorizationService;

    public AuthorizedSession(AuthorizationUser authorizedUser, InetAddress authorizedHost, UserCredentials userCredentials,
            IAuthorizationService authorizationService)
    {
        this.authorizedUser = authorizedUser;
        this.authorizedHost = authorizedHost;
        this.userCredentials = userCredentials;
        this.authorizationService = authorizationService;
    }

    @Override
    public String getSessionId()
    {
        return sessionId;
    }

    @Override
    public AuthorizationUser getAuthorizedUser()
    {
        return authorizedUser;
    }

    @Override
    public InetAddress getAuthorizedHost()
    {
        return authorizedHost;
    }

    @Override
    public IAuthorizationService getAuthorizationService()
    {
        return authorizationService;
    }

    /** @return the credentials the session was opened with */
    public UserCredentials getUserCredentials()
    {
        return userCredentials;
    }

    /**
     * Only a local user of the active user management can change its password here; the manager
     * keeps the new one and the service stores it.
     */
    @Override
    public boolean modifyPassword(UserModifiedPassword modifiedPassword)
    {
        if (!authorizationService.isUserMgmtActive() || authorizedUser.isNullUser()
                || authorizedUser.getProtocol() != AuthorizationProtocols.LOCAL
                || !authorizedUser.authenticate(modifiedPassword.getPasswordOld()))
        {
            return false;
        }
        authorizedUser.setPassword(modifiedPassword.getPasswordNew());
        authorizationService.getAuthorizationManager().setUser(authorizedUser);
        authorizationService.saveUserManagement();
        return true;
    }
}
