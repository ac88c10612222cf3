/*
 * Converts an authorization policy to and from its CORBA struct as a protocol plus a priority. In
 * both directions the protocol enum goes through AuthorizationProtocolFactory's ordinal mapping,
 * so the two sides stay symmetric.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorba;

public class AuthorizationPolicyFactory implements BridgeFactory<IAuthorizationPolicy, AuthorizationPolicyCorba> {
    /**
     * Built by the first instance() call and then reused; the factory holds no per-call state, so
     * one instance serves every conversion.
     */
    private static AuthorizationPolicyFactory singleton;

    public static AuthorizationPolicyFactory instance() {
        return (singleton != null)? singleton : (singleton = new AuthorizationPolicyFactory());
    }

    @Override
    public IAuthorizationPolicy toModelType(AuthorizationPolicyCorba src) {
        return new AuthorizationPolicy(
                AuthorizationProtocolFactory.instance().toModelType(src.protocol),
                src.priority
        );
    }

    @Override
    public AuthorizationPolicyCorba toBridgeType(IAuthorizationPolicy src) {
        return new AuthorizationPolicyCorba(
                AuthorizationProtocolFactory.instance().toBridgeType(src.getProtocol()),
                src.getPriority()
        );
    }

    @Override
    public AuthorizationPolicyCorba[] createBridgeTypeArray(int size) {
        return new AuthorizationPolicyCorba[size];
    }
}
