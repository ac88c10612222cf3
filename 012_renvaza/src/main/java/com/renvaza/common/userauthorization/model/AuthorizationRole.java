package com.renvaza.common.userauthorization.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.Set;

/**
 * A named set of permissions; users hold roles by the role's id.
 */
public class AuthorizationRole
{
    /**
     * The role that holds every permission of the product, for the users of a kernel without
     * active user management. The product's permissions add themselves to it.
     */
    public static final AuthorizationRole ALL_PERMISSIONS = new AuthorizationRole("ALL_PERMISSIONS", "ALL_PERMISSIONS");

    private final String roleId;
    private String roleName;
    private final Set<IAuthorizationPermission> permissions = new LinkedHashSet<IAuthorizationPermission>();

    /** A new role with an id of its own, no name and no permission. */
    public AuthorizationRole()
    {
        this(UUID.randomUUID().toString(), "");
    }

    public AuthorizationRole(String roleId, String roleName)
    {
        this.roleId = roleId;
        this.roleName = roleName;
    }

    /** A copy of the given role, with its own set of permissions. */
    public AuthorizationRole(AuthorizationRole role)
    {
        this(role.roleId, role.roleName);
        permissions.addAll(role.permissions);
    }

    public String getRoleId()
    {
        return roleId;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public Set<IAuthorizationPermission> getPermissions()
    {
        return Collections.unmodifiableSet(permissions);
    }

    /** Adds the permission; a permission the role holds already is not added twice. */
    public void addPermission(IAuthorizationPermission permission)
    {
        permissions.add(permission);
    }

    public void removePermission(IAuthorizationPermission permission)
    {
        permissions.remove(permission);
    }

    /**
     * @return the permissions of both collections and every permission that these imply, so
     *         that a selection is completed by what it needs
     */
    public static Set<IAuthorizationPermission> mergePermissions(Collection<IAuthorizationPermission> current,
            Collection<IAuthorizationPermission> selected)
    {
        Set<IAuthorizationPermission> merged = new LinkedHashSet<IAuthorizationPermission>();
        for (IAuthorizationPermission permission : current)
        {
            addImplied(merged, permission);
        }
        for (IAuthorizationPermission permission : selected)
        {
            addImplied(merged, permission);
        }
        return merged;
    }

    private static void addImplied(Set<IAuthorizationPermission> merged, IAuthorizationPermission permission)
    {
        if (merged.add(permission))
        {
            for (IAuthorizationPermission implicit : permission.getImplicitPermissions())
            {
                addImplied(merged, implicit);
            }
        }
    }

    /**
     * @return whether the role holds the permission, itself or as implied by another permission
     *         it holds, e.g. Login through EditMode
     */
    public boolean hasPermission(IAuthorizationPermission permission)
    {
        for (IAuthorizationPermission held : permissions)
        {
            if (implies(held, permission))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean implies(IAuthorizationPermission held, IAuthorizationPermission permission)
    {
        if (held == permission)
        {
            return true;
        }
        for (IAuthorizationPermission implicit : held.getImplicitPermissions())
        {
            if (implies(implicit, permission))
            {
                return true;
            }
        }
        return false;
    }
}
