/*
 * Converts the whole user management configuration between the model class and the CORBA struct by
 * giving each part to its own factory. Policies, roles and users are converted as collections
 * through BridgeTransformer, and the single LDAP and RADIUS server configs are converted directly.
 * The two flags useCachedCredentials and tryNextPolicyOnReject are copied unchanged. When
 * converting to the CORBA struct, a RuntimeException from the user or RADIUS factory aborts the
 * whole conversion.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba;

public class UserManagementConfigFactory implements BridgeFactory<UserManagementConfig, UserManagementConfigCorba> {

    private static UserManagementConfigFactory singleton;
    public static UserManagementConfigFactory instance() {
        return singleton != null ? singleton : (singleton = new UserManagementConfigFactory());
    }
    
    /**
     * Policies, roles and users become model lists, while the LDAP and RADIUS configs go straight
     * to their factories' toModelType. A null ldapConfig or radiusConfig would therefore fail
     * inside those factories as soon as they read its fields.
     */
    @Override
    public UserManagementConfig toModelType(UserManagementConfigCorba bridgeType) {
        return new UserManagementConfig(
                BridgeTransformer.toModelTypeList(bridgeType.policies, AuthorizationPolicyFactory.instance()),
                BridgeTransformer.toModelTypeList(bridgeType.roles, AuthorizationRoleFactory.instance()),
                BridgeTransformer.toModelTypeList(bridgeType.users, AuthorizationUserFactory.instance()),
                LdapServerConfigFactory.instance().toModelType(bridgeType.ldapConfig),
                RadiusServerConfigFactory.instance().toModelType(bridgeType.radiusConfig),
                bridgeType.useCachedCredentials,
                bridgeType.tryNextPolicyOnReject);
    }

    /**
     * Reads the model's public fields directly instead of getters, and builds the struct in the
     * same argument order that toModelType reads, so the two directions stay symmetric.
     */
    @Override
    public UserManagementConfigCorba toBridgeType(UserManagementConfig modelType) {
        return new UserManagementConfigCorba(
                BridgeTransformer.toBridgeTypeArray(modelType.policies, AuthorizationPolicyFactory.instance()),
                BridgeTransformer.toBridgeTypeArray(modelType.roles, AuthorizationRoleFactory.instance()),
                BridgeTransformer.toBridgeTypeArray(modelType.users, AuthorizationUserFactory.instance()),
                LdapServerConfigFactory.instance().toBridgeType(modelType.ldapConfig),
                RadiusServerConfigFactory.instance().toBridgeType(modelType.radiusConfig),
                modelType.useCachedCredentials,
                modelType.tryNextPolicyOnReject);
    }

    @Override
    public UserManagementConfigCorba[] createBridgeTypeArray(int length) {
        return new UserManagementConfigCorba[length];
    }

}
