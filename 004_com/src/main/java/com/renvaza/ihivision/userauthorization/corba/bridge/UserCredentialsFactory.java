/*
 * Converts login credentials between the model and CORBA form. The name and the password are each
 * encrypted with PasswordString when sent and decrypted when received, so neither field is copied
 * as is.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorba;

import java.security.GeneralSecurityException;

public class UserCredentialsFactory implements BridgeFactory<UserCredentials, UserCredentialsCorba> {

	private static UserCredentialsFactory singleton;

	public static UserCredentialsFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new UserCredentialsFactory();
		return singleton;
	}

	@Override
	public UserCredentials toModelType(UserCredentialsCorba input) {
		// Each field is decrypted on its own and must have been produced by the matching encrypt
		// call in toBridgeType.
		return new UserCredentials(
				PasswordString.decrypt(input.name),
				PasswordString.decrypt(input.password)
		);
	}

	@Override
	public UserCredentialsCorba toBridgeType(UserCredentials input) {
		try {
			return new UserCredentialsCorba(
					PasswordString.encrypt(input.getName()),
					PasswordString.encrypt(input.getPassword())
			);
		} catch (GeneralSecurityException e) {
			// An encryption failure of either field is rethrown unchecked with the original
			// exception as its cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public UserCredentialsCorba[] createBridgeTypeArray(int length) {
		return new UserCredentialsCorba[length];
	}

}
