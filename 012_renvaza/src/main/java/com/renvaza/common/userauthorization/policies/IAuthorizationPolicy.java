package com.renvaza.common.userauthorization.policies;

import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;

/**
 * One step of a login: the protocol that checks the user, tried in the order of the priorities,
 * 0 first. Policies order by priority.
 */
public interface IAuthorizationPolicy extends Comparable<IAuthorizationPolicy>
{
    AuthorizationProtocols getProtocol();

    int getPriority();
}
