/*
 * Converts the whole user-management configuration by combining the other bridge factories.
 * Policies, roles and users are lists in the model and arrays in CORBA, and each element goes
 * through its own factory. The single LDAP and RADIUS server configurations are converted
 * directly. Users and the RADIUS secret are encrypted or decrypted inside those nested factories,
 * so an encryption failure surfaces here as a RuntimeException.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.AuthorizationConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba;

public class UserManagementConfigFactory implements BridgeFactory<AuthorizationConfig, UserManagementConfigCorba> {

	private static UserManagementConfigFactory singleton;

	public static UserManagementConfigFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new UserManagementConfigFactory();
		return singleton;
	}

	@Override
	public AuthorizationConfig toModelType(UserManagementConfigCorba input) {
		// Arguments go in the order policies, roles, users, LDAP, RADIUS; a null ldapConfig or
		// radiusConfig makes the nested converter fail with NullPointerException when it reads the
		// first field.
		return new AuthorizationConfig(
				BridgeTransformer.toModelTypeList(input.policies, AuthorizationPolicyFactory.instance()),
				BridgeTransformer.toModelTypeList(input.roles, AuthorizationRoleFactory.instance()),
				BridgeTransformer.toModelTypeList(input.users, AuthorizationUserFactory.instance()),
				LdapServerConfigFactory.instance().toModelType(input.ldapConfig),
				RadiusServerConfigFactory.instance().toModelType(input.radiusConfig)
		);
	}

	@Override
	public UserManagementConfigCorba toBridgeType(AuthorizationConfig input) {
		// Reads the model's public fields directly and builds the CORBA struct in the same
		// five-part order.
		return new UserManagementConfigCorba(
				BridgeTransformer.toBridgeTypeArray(input.policies, AuthorizationPolicyFactory.instance()),
				BridgeTransformer.toBridgeTypeArray(input.roles, AuthorizationRoleFactory.instance()),
				BridgeTransformer.toBridgeTypeArray(input.users, AuthorizationUserFactory.instance()),
				LdapServerConfigFactory.instance().toBridgeType(input.ldapConfig),
				RadiusServerConfigFactory.instance().toBridgeType(input.radiusConfig)
		);
	}

	@Override
	public UserManagementConfigCorba[] createBridgeTypeArray(int length) {
		return new UserManagementConfigCorba[length];
	}

}
