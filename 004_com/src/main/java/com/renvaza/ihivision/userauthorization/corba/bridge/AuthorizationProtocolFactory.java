/*
 * Maps authentication protocols between AuthPolicy and its CORBA enum by ordinal; the policy and
 * user factories use it for their protocol fields.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocol.AuthPolicy;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba;

public class AuthorizationProtocolFactory implements BridgeFactory<AuthPolicy, AuthorizationProtocolCorba> {

	private static AuthorizationProtocolFactory singleton;

	public static AuthorizationProtocolFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new AuthorizationProtocolFactory();
		return singleton;
	}

	@Override
	public AuthPolicy toModelType(AuthorizationProtocolCorba input) {
		// CORBA value 0 gives the first AuthPolicy constant; both enums must keep the same order,
		// and an unknown value throws ArrayIndexOutOfBoundsException.
		return AuthPolicy.values()[input.value()];
	}

	@Override
	public AuthorizationProtocolCorba toBridgeType(AuthPolicy input) {
		return AuthorizationProtocolCorba.from_int(input.ordinal());
	}

	@Override
	public AuthorizationProtocolCorba[] createBridgeTypeArray(int length) {
		return new AuthorizationProtocolCorba[length];
	}

}
