/*
 * Converts a role between model and CORBA form. The id and name are copied directly, while the
 * permissions travel as a CORBA array and are mapped one by one through
 * AuthorizationPermissionFactory.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba;

public class AuthorizationRoleFactory implements BridgeFactory<AuthorizationRole, AuthorizationRoleCorba> {
    private static AuthorizationRoleFactory singleton;

    public static AuthorizationRoleFactory instance() {
        return (singleton != null)? singleton : (singleton = new AuthorizationRoleFactory());
    }

    @Override
    public AuthorizationRole toModelType(AuthorizationRoleCorba src) {
        // The role is created without permissions and filled afterwards, so an empty CORBA array
        // gives a role with no permissions; the array itself must not be null, or the loop throws
        // NullPointerException.
        AuthorizationRole retVal = new AuthorizationRole(src.roleId, src.roleName);
        for(AuthorizationPermissionCorba permCorba : src.permissions) {
            retVal.addPermission(AuthorizationPermissionFactory.instance().toModelType(permCorba));
        }
        return retVal;
    }

    @Override
    public AuthorizationRoleCorba toBridgeType(AuthorizationRole src) {
        return new AuthorizationRoleCorba(
                src.getRoleId(),
                src.getRoleName(),
                BridgeTransformer.toBridgeTypeArray(src.getPermissions(), AuthorizationPermissionFactory.instance())
        );
    }

    @Override
    public AuthorizationRoleCorba[] createBridgeTypeArray(int size) {
        return new AuthorizationRoleCorba[size];
    }
}
