/*
 * Converts the whole user-management configuration between model and CORBA form by delegating each
 * part to its own factory: policies, roles and users as collections, plus one LDAP and one RADIUS
 * server config. Among these factories it sits at the top, so a user conversion here reaches
 * AuthorizationProtocolFactory and PasswordString in turn, and a role conversion reaches
 * AuthorizationPermissionFactory. The model fields are read directly rather than through getters.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba;

public class UserManagementConfigFactory implements BridgeFactory<UserManagementConfig, UserManagementConfigCorba> {
    private static UserManagementConfigFactory singleton;

    public static UserManagementConfigFactory instance() {
        return (singleton != null) ? singleton : (singleton = new UserManagementConfigFactory());
    }

    @Override
    public UserManagementConfig toModelType(UserManagementConfigCorba src) {
        // Arguments are evaluated left to right, so an exception in an earlier part, such as an
        // out-of-range policy protocol value, stops the conversion before any later part is built.
        UserManagementConfig retVal = new UserManagementConfig(
                BridgeTransformer.toModelTypeList(src.policies, AuthorizationPolicyFactory.instance()),
                BridgeTransformer.toModelTypeList(src.roles, AuthorizationRoleFactory.instance()),
                BridgeTransformer.toModelTypeList(src.users, AuthorizationUserFactory.instance()),
                LdapServerConfigFactory.instance().toModelType(src.ldapConfig),
                RadiusServerConfigFactory.instance().toModelType(src.radiusConfig)
        );
        return retVal;
    }

    @Override
    public UserManagementConfigCorba toBridgeType(UserManagementConfig src) {
        // Each cast narrows the array returned by toBridgeTypeArray to the struct's element type,
        // and throws ClassCastException if the array's runtime type differs.
        UserManagementConfigCorba retVal = new UserManagementConfigCorba(
                (AuthorizationPolicyCorba[]) BridgeTransformer.toBridgeTypeArray(src.policies, AuthorizationPolicyFactory.instance()),
                (AuthorizationRoleCorba[]) BridgeTransformer.toBridgeTypeArray(src.roles, AuthorizationRoleFactory.instance()),
                (AuthorizationUserCorba[]) BridgeTransformer.toBridgeTypeArray(src.users, AuthorizationUserFactory.instance()),
                LdapServerConfigFactory.instance().toBridgeType(src.ldapConfig),
                RadiusServerConfigFactory.instance().toBridgeType(src.radiusConfig)
        );
        return retVal;
    }

    @Override
    public UserManagementConfigCorba[] createBridgeTypeArray(int size) {
        return new UserManagementConfigCorba[size];
    }
}
