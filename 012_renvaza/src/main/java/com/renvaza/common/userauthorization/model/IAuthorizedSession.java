package com.renvaza.common.userauthorization.model;

import com.renvaza.common.userauthorization.kernel.IAuthorizationService;

import java.net.InetAddress;

/**
 * The session of a user who logged in from a host; its id stands for the user in later calls.
 */
public interface IAuthorizedSession
{
    String getSessionId();

    /** @return the user of the session; the null user if the login failed */
    AuthorizationUser getAuthorizedUser();

    InetAddress getAuthorizedHost();

    IAuthorizationService getAuthorizationService();

    /**
     * Changes the password of the session's user.
     *
     * @return false if the old password is wrong or the user's password can't be changed here
     */
    boolean modifyPassword(UserModifiedPassword modifiedPassword);
}
