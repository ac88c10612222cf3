/*
 * Converts a user between model and CORBA form. The user name passes through
 * PasswordString.decrypt on the way in and PasswordString.encrypt on the way out, and the password
 * digest is copied unchanged. The protocol goes through AuthorizationProtocolFactory, and role ids
 * switch between a String array and a list.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public class AuthorizationUserFactory implements BridgeFactory<AuthorizationUser, AuthorizationUserCorba> {
    private static AuthorizationUserFactory singleton;

    public static AuthorizationUserFactory instance() {
        return (singleton != null)? singleton : (singleton = new AuthorizationUserFactory());
    }

    @Override
    public AuthorizationUser toModelType(AuthorizationUserCorba src) {
        // Arrays.asList gives a fixed-size list view over the CORBA rolesIds array, not a copy of
        // it.
        AuthorizationUser retVal = new AuthorizationUser(
                src.userId,
                PasswordString.decrypt(src.userName),
                src.passwordDigest,
                AuthorizationProtocolFactory.instance().toModelType(src.protocol),
                Arrays.asList(src.rolesIds)
        );
        return retVal;
    }

    @Override
    public AuthorizationUserCorba toBridgeType(AuthorizationUser src) {
        try {
            // toArray with an empty String array returns a new array sized exactly to the number
            // of role ids.
            AuthorizationUserCorba retVal = new AuthorizationUserCorba(
                    src.getUserId(),
                    PasswordString.encrypt(src.getUserName()),
                    src.getPasswordDigest(),
                    AuthorizationProtocolFactory.instance().toBridgeType(src.getProtocol()),
                    src.getRolesIds().toArray(new String[0])
            );
            return retVal;
        } catch (GeneralSecurityException fail) {
            // The checked GeneralSecurityException is rethrown unchecked, with the original kept
            // as its cause.
            throw new RuntimeException(fail);
        }
    }

    @Override
    public AuthorizationUserCorba[] createBridgeTypeArray(int size) {
        return new AuthorizationUserCorba[size];
    }
}
