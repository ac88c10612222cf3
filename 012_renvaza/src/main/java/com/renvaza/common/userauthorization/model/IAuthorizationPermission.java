package com.renvaza.common.userauthorization.model;

import java.util.Set;

/**
 * A right that a role grants. The permissions of a product are the constants of an enum, so a
 * permission is passed on by its name or position.
 */
public interface IAuthorizationPermission
{
    /** @return the permissions that holding this one grants as well */
    Set<IAuthorizationPermission> getImplicitPermissions();

    /** @return the translation key of the permission's name */
    String getLabel();

    String name();

    int ordinal();
}
