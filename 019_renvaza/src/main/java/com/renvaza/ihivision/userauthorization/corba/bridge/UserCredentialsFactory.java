/*
 * Converts a user's login credentials between model and CORBA form. Both the name and the password
 * run through PasswordString: decrypt when reading the CORBA struct, encrypt when building it.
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
        return (singleton != null) ? singleton : (singleton = new UserCredentialsFactory());
    }

    @Override
    public UserCredentials toModelType(UserCredentialsCorba src) {
        return new UserCredentials(PasswordString.decrypt(src.name), PasswordString.decrypt(src.password));
    }

    @Override
    public UserCredentialsCorba toBridgeType(UserCredentials src) {
        try {
            // Both encrypt calls sit inside the try, so a GeneralSecurityException from either
            // field is wrapped in an unchecked RuntimeException. The name is encrypted first, so a
            // failure there stops the call before the password is touched.
            return new UserCredentialsCorba(PasswordString.encrypt(src.getName()), PasswordString.encrypt(src.getPassword()));
        } catch (GeneralSecurityException fail) {
            throw new RuntimeException(fail);
        }
    }

    @Override
    public UserCredentialsCorba[] createBridgeTypeArray(int size) {
        return new UserCredentialsCorba[size];
    }
}
