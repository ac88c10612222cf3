/*
 * Converts authorization roles between the model class and the CORBA struct in both directions,
 * and hands each permission to AuthorizationPermissionFactory. Callers reach it through
 * instance(), which creates the factory on the first call and returns that same object afterwards.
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
        return singleton != null ? singleton : (singleton = new AuthorizationRoleFactory());
    }
    
    /**
     * Builds the role from its id and name first, then converts and adds the permissions one by
     * one in array order; an empty permissions array yields a role with no permissions.
     */
    @Override
    public AuthorizationRole toModelType(AuthorizationRoleCorba bridgeType) {
        AuthorizationRole role = new AuthorizationRole(bridgeType.roleId, bridgeType.roleName);
        for(AuthorizationPermissionCorba permission : bridgeType.permissions) {
            role.addPermission(AuthorizationPermissionFactory.instance().toModelType(permission));
        }
        return role;
    }

    @Override
    public AuthorizationRoleCorba toBridgeType(AuthorizationRole modelType) {
        return new AuthorizationRoleCorba(
                modelType.getRoleId(),
                modelType.getRoleName(),
                BridgeTransformer.toBridgeTypeArray(modelType.getPermissions(), AuthorizationPermissionFactory.instance()));
    }

    /**
     * Returns a typed array of the requested length with every slot null, because generic code
     * that only knows BridgeFactory cannot create an array of the bridge type itself.
     */
    @Override
    public AuthorizationRoleCorba[] createBridgeTypeArray(int length) {
        return new AuthorizationRoleCorba[length];
    }

}
