/*
 * Converts a password-change request between the model and CORBA form; the new and the old
 * password are each encrypted with PasswordString when sent and decrypted when received.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.UserModifiedPassword;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorba;

import java.security.GeneralSecurityException;

public class UserModifiedPasswordFactory implements BridgeFactory<UserModifiedPassword, UserModifiedPasswordCorba> {

	private static UserModifiedPasswordFactory singleton;

	public static UserModifiedPasswordFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new UserModifiedPasswordFactory();
		return singleton;
	}

	@Override
	public UserModifiedPassword toModelType(UserModifiedPasswordCorba input) {
		// The new password comes first, then the old one; both are strings, so swapping them would
		// compile but would reverse the requested change.
		return new UserModifiedPassword(
				PasswordString.decrypt(input.passwordNew),
				PasswordString.decrypt(input.passwordOld)
		);
	}

	@Override
	public UserModifiedPasswordCorba toBridgeType(UserModifiedPassword input) {
		try {
			return new UserModifiedPasswordCorba(
					PasswordString.encrypt(input.getPasswordNew()),
					PasswordString.encrypt(input.getPasswordOld())
			);
		} catch (GeneralSecurityException e) {
			// An encryption failure of either password is rethrown unchecked with the original
			// exception as its cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public UserModifiedPasswordCorba[] createBridgeTypeArray(int length) {
		return new UserModifiedPasswordCorba[length];
	}

}
