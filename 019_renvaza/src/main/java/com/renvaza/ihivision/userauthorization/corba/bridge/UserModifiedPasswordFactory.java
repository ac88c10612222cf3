/*
 * Converts a password-change request, a new and an old password, between model and CORBA form.
 * Both run through PasswordString: decrypt when reading the CORBA struct, encrypt when building
 * it.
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
        return (singleton != null) ? singleton : (singleton = new UserModifiedPasswordFactory());
    }

    @Override
    public UserModifiedPassword toModelType(UserModifiedPasswordCorba src) {
        // passwordNew comes first in both constructors. The two values are matched only by
        // position, so exchanging them would swap old and new without any error.
        return new UserModifiedPassword(PasswordString.decrypt(src.passwordNew), PasswordString.decrypt(src.passwordOld));
    }

    @Override
    public UserModifiedPasswordCorba toBridgeType(UserModifiedPassword src) {
        try {
            return new UserModifiedPasswordCorba(PasswordString.encrypt(src.getPasswordNew()), PasswordString.encrypt(src.getPasswordOld()));
        } catch (GeneralSecurityException fail) {
            // A GeneralSecurityException from either encrypt call is rethrown as an unchecked
            // RuntimeException, with the original kept as the cause.
            throw new RuntimeException(fail);
        }
    }

    @Override
    public UserModifiedPasswordCorba[] createBridgeTypeArray(int size) {
        return new UserModifiedPasswordCorba[size];
    }
}
