/*
 * Converts roles between the model and CORBA form; a role carries an id, a name and its
 * permissions, and each permission goes through AuthorizationPermissionFactory. On receipt the
 * role is built first and its permissions are added afterwards. On sending, BridgeTransformer
 * turns the whole permission collection into an array.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.AccessPermission;
import com.renvaza.common.userauthorization.model.AccessRole;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba;

public class AuthorizationRoleFactory implements BridgeFactory<AccessRole, AuthorizationRoleCorba> {

	private static AuthorizationRoleFactory singleton;

	public static AuthorizationRoleFactory instance() {
		if (singleton != null) {
			return singleton;
		}

		singleton = new AuthorizationRoleFactory();

		return singleton;
	}
	
	
	@Override
	public AccessRole toModelType(AuthorizationRoleCorba input) {
		// The role starts with only its id and name; permissions are then added in CORBA array
		// order, one single-element array per call, so an empty array leaves the role without
		// permissions.
		AccessRole role = new AccessRole(input.roleId, input.roleName);
		for(AuthorizationPermissionCorba permission : input.permissions)
			role.addPermissions(new AccessPermission[]{AuthorizationPermissionFactory.instance().toModelType(permission)});
		return role;
	}

	@Override
	public AuthorizationRoleCorba toBridgeType(AccessRole input) {
		// Id, name and the converted permission array go to the CORBA constructor in that order.
		return new AuthorizationRoleCorba(
				input.getId(),
				input.getName(),
				BridgeTransformer.toBridgeTypeArray(input.getPermissions(), AuthorizationPermissionFactory.instance())
				);
	}

	@Override
	public AuthorizationRoleCorba[] createBridgeTypeArray(int length) {
		return new AuthorizationRoleCorba[length];
	}

}
