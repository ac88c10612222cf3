/*
 * Converts user records between the model and CORBA form. The user name is encrypted with
 * PasswordString before it is sent and decrypted on receipt. The id, password digest and role ids
 * are copied unchanged, and the protocol goes through AuthorizationProtocolFactory.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.User;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public class AuthorizationUserFactory implements BridgeFactory<User, AuthorizationUserCorba> {

	private static AuthorizationUserFactory singleton;

	public static AuthorizationUserFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new AuthorizationUserFactory();

		return singleton;
	}
	
	@Override
	public User toModelType(AuthorizationUserCorba input) {
		return new User(
				input.userId,
				PasswordString.decrypt(input.userName),
				input.passwordDigest,
				AuthorizationProtocolFactory.instance().toModelType(input.protocol),
				Arrays.asList(input.rolesIds)
		);
	}

	@Override
	public AuthorizationUserCorba toBridgeType(User input) {
		try {
			return new AuthorizationUserCorba(
					input.getId(),
					PasswordString.encrypt(input.getName()),
					input.getPasswordDigest(),
					AuthorizationProtocolFactory.instance().toBridgeType(input.getProtocol()),
					input.getRoles().toArray(new String[0])
			);
		} catch (GeneralSecurityException e) {
			// An encryption failure is rethrown unchecked with the original exception as its
			// cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public AuthorizationUserCorba[] createBridgeTypeArray(int length) {
		return new AuthorizationUserCorba[length];
	}

}
