package com.renvaza.common.userauthorization.model;

import java.util.Collection;

/**
 * Gives the roles and the users of a user management configuration.
 */
public interface IAuthModelProvider extends IAuthRolesProvider
{
    Collection<AuthorizationUser> getUsers();

    void setUsers(Collection<AuthorizationUser> users);
}
