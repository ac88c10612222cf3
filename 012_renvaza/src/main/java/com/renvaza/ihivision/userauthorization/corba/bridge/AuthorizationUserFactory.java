/*
 * Converts user accounts between the model class and the CORBA struct. The user name goes out
 * through PasswordString.encrypt and comes back through PasswordString.decrypt, and the protocol
 * is converted by AuthorizationProtocolFactory. The password digest and role ids are copied across
 * as they are: a String array on the CORBA side and a list on the model side.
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
        return singleton != null ? singleton : (singleton = new AuthorizationUserFactory());
    }
    
    /**
     * Arrays.asList does not copy the rolesIds array; it wraps it, so the list handed to the
     * constructor has a fixed size and is backed by the CORBA array.
     */
    @Override
    public AuthorizationUser toModelType(AuthorizationUserCorba bridgeType) {
        AuthorizationUser user = new AuthorizationUser(
                bridgeType.userId, 
                PasswordString.decrypt(bridgeType.userName), 
                bridgeType.passwordDigest, 
                AuthorizationProtocolFactory.instance().toModelType(bridgeType.protocol),
                Arrays.asList(bridgeType.rolesIds)
                );
        return user;
    }

    /**
     * A GeneralSecurityException raised while building the struct is rethrown inside a
     * RuntimeException, so callers of toBridgeType see only an unchecked exception and get no
     * struct back in that case.
     */
    @Override
    public AuthorizationUserCorba toBridgeType(AuthorizationUser modelType) {
        try {
            return new AuthorizationUserCorba(
                    modelType.getUserId(), 
                    PasswordString.encrypt(modelType.getUserName()), 
                    modelType.getPasswordDigest(), 
                    AuthorizationProtocolFactory.instance().toBridgeType(modelType.getProtocol()),
                    modelType.getRolesIds().toArray(new String[0])
                    );
        } catch(GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public AuthorizationUserCorba[] createBridgeTypeArray(int length) {
        return new AuthorizationUserCorba[length];
    }

}
