/*
 * Defines the fixed set of permissions, each with a label string and the permissions it directly
 * implies, so EditMode implies Login and UserMgmt implies EditMode. When the enum class
 * initializes, a static block adds every constant to the AuthorizationRole.ALL_PERMISSIONS role.
 */
package com.renvaza.ihivision.userauthorization.model;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.utils.collectionstuff.ArraySet;

import java.util.Arrays;
import java.util.Set;

/**
 * Implementation of the IAuthorizationPermissions interface suitable for the CM.
 */
public enum HiVisionAuthorizationPermissions implements IAuthorizationPermission {

    /**
     * Login gets no implied permissions, so its varargs array is empty and its implicit set is
     * empty rather than null.
     */
    Login          ("CM_LOGIN"),
    /**
     * A constant can only name constants declared above it as implied permissions, because a
     * forward reference here does not compile.
     */
    EditMode       ("TOOLBAR_EDITMODE", Login),
    UserMgmt       ("USM_USER_MANAGEMENT", EditMode),
    WebAccess      ("WEB_ACCESS", Login),
    ConfigExtApps  ("USM_CONFIGURE_EXTERNAL_APPS", EditMode);

    private final String                          label;
    private final Set<IAuthorizationPermission>   implicitPermissions;

    static {

        // Set all permissions to the AuthorizationRole.ALL_PERMISSIONS dummy role.
        for (final IAuthorizationPermission iOneAll : values())
            AuthorizationRole.ALL_PERMISSIONS.addPermission(iOneAll);
    }

    HiVisionAuthorizationPermissions(final String theLabel, final IAuthorizationPermission ... theImplicitPermissions) {
        label = theLabel;
        // Each constant gets its own ArraySet built from the varargs array, holding only the
        // direct implications and not the chains below them.
        implicitPermissions = new ArraySet<IAuthorizationPermission>( Arrays.asList(theImplicitPermissions) );
    }

    @Override
    public Set<IAuthorizationPermission> getImplicitPermissions() {
        return implicitPermissions;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
