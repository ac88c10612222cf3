/*
 * Converts access permissions between the model and their CORBA enum by position: each value maps
 * to the constant with the same ordinal, so the Permission2/AccessPermission constants and the
 * CORBA constants must be listed in the same order.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.AccessPermission;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.model.Permission2;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba;

public class AuthorizationPermissionFactory implements BridgeFactory<AccessPermission, AuthorizationPermissionCorba> {

	private static AuthorizationPermissionFactory singleton;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AuthorizationPermissionFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new AuthorizationPermissionFactory();
		return singleton;
	}
	
	@Override
	public AccessPermission toModelType(AuthorizationPermissionCorba input) {
		// Index lookup, so a CORBA value of 2 yields the third Permission2 constant; a value past
		// the last constant throws ArrayIndexOutOfBoundsException.
		return Permission2.values()[input.value()];
	}

	@Override
	public AuthorizationPermissionCorba toBridgeType(AccessPermission input) {
		// Sends the ordinal unchanged, the reverse of the index lookup in toModelType.
		return AuthorizationPermissionCorba.from_int(input.ordinal());
	}

	@Override
	public AuthorizationPermissionCorba[] createBridgeTypeArray(int length) {
		return new AuthorizationPermissionCorba[length];
	}

}
