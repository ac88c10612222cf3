/*
 * Holds one login step as an unchangeable pair of protocol and priority, ordered by priority
 * alone.
 */
package com.renvaza.common.userauthorization.policies;

import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;

public class AuthorizationPolicy implements IAuthorizationPolicy
{
    private final AuthorizationProtocols protocol;
    private final int priority;

    public AuthorizationPolicy(AuthorizationProtocols protocol, int priority)
    {
        this.protocol = protocol;
        this.priority = priority;
    }

    @Override
    public AuthorizationProtocols getProtocol()
    {
        return protocol;
    }

    @Override
    public int getPriority()
    {
        return priority;
    }

    /** Orders by priority; policies of the same priority are the same step. */
    @Override
    public int compareTo(IAuthorizationPolicy other)
    {
        // Integer.compare instead of subtraction avoids overflow: Integer.MIN_VALUE minus 1 would
        // wrap to a positive result.
        return Integer.compare(priority, other.getPriority());
    }
}
