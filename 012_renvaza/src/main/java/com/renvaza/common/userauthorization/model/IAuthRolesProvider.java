package com.renvaza.common.userauthorization.model;

import java.util.Collection;

/**
 * Gives the roles by whose ids users and server configurations name their roles.
 */
public interface IAuthRolesProvider
{
    Collection<AuthorizationRole> getRoles();

    void setRoles(Collection<AuthorizationRole> roles);
}
