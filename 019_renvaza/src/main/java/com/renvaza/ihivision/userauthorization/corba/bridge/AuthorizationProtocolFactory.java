/*
 * Maps the model AuthorizationProtocols enum to the CORBA protocol enum and back by ordinal
 * position, so reordering or inserting a constant on only one side shifts every protocol after it.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba;

public class AuthorizationProtocolFactory implements BridgeFactory<AuthorizationProtocols, AuthorizationProtocolCorba> {
    private static AuthorizationProtocolFactory singleton;

    public static AuthorizationProtocolFactory instance() {
        return (singleton != null)? singleton : (singleton = new AuthorizationProtocolFactory());
    }

    @Override
    public AuthorizationProtocols toModelType(AuthorizationProtocolCorba src) {
        // A CORBA value of 1 yields the second declared protocol; a value outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException.
        return AuthorizationProtocols.values()[src.value()];
    }

    @Override
    public AuthorizationProtocolCorba toBridgeType(AuthorizationProtocols src) {
        return AuthorizationProtocolCorba.from_int(src.ordinal());
    }

    @Override
    public AuthorizationProtocolCorba[] createBridgeTypeArray(int size) {
        return new AuthorizationProtocolCorba[size];
    }
}
