package com.renvaza.common.userauthorization.kernel;

import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserManagementConfig;

import java.net.InetAddress;

/**
 * Logs users in and keeps their sessions.
 */
public interface IAuthorizationService
{
    boolean isUserMgmtActive();

    /** @return the session of that id, null if there is none */
    IAuthorizedSession getAuthorizedSession(String sessionId);

    /**
     * Logs the user in; a session is made even if the login fails, with the null user.
     *
     * @param verboseSession whether the login and logout show in the events
     */
    IAuthorizedSession authorizeSession(UserCredentials credentials, InetAddress host, boolean verboseSession);

    /**
     * Logs the user of the session in again, with the given configuration instead of the stored
     * one, to test the configuration.
     *
     * @return the user; the null user if the login fails
     */
    AuthorizationUser authorizeSession(String sessionId, UserManagementConfig configuration);

    IAuthorizationManager getAuthorizationManager();

    void removeSession(IAuthorizedSession session);

    /** Writes the manager's configuration to its store. */
    void saveUserManagement();
}
