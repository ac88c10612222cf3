/*
 * Converts permissions between the model interface and the CORBA enum purely by position, so both
 * enums must declare the same permissions in the same order.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;

/**
 * Universal corba/local sipml authorization permission transformer
 *
 * @see HiVisionAuthorizationPermissions
 * @see {@link AuthorizationPermissionCorba}
 */
public class AuthorizationPermissionFactory implements BridgeFactory<IAuthorizationPermission, AuthorizationPermissionCorba> {
    private static AuthorizationPermissionFactory singleton;

    public static AuthorizationPermissionFactory instance() {
        return (singleton != null)? singleton : (singleton = new AuthorizationPermissionFactory());
    }

    @Override
    public IAuthorizationPermission toModelType(AuthorizationPermissionCorba src) {
        // A CORBA value of 2 picks the third declared HiVisionAuthorizationPermissions constant; a
        // value at or past the number of constants throws ArrayIndexOutOfBoundsException.
        return HiVisionAuthorizationPermissions.values()[src.value()];
    }

    @Override
    public AuthorizationPermissionCorba toBridgeType(IAuthorizationPermission src) {
        // The interface's ordinal() is sent unchanged, so it must follow the
        // HiVisionAuthorizationPermissions declaration order for the round trip to return the same
        // permission.
        return AuthorizationPermissionCorba.from_int(src.ordinal());
    }

    @Override
    public AuthorizationPermissionCorba[] createBridgeTypeArray(int size) {
        return new AuthorizationPermissionCorba[size];
    }
}
