/*
 * Holds the full user-management setup in one object: authorization policies, roles, users, LDAP
 * and RADIUS server settings, and two boolean switches. The constructor stores each argument as
 * given in a public final field, without copying or null checks. A field cannot be reassigned, but
 * the collections it points to are the caller's own objects.
 */
package com.renvaza.common.userauthorization.model;

import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;

import java.util.Collection;

/**
 * Bundle class to serve all configs together
 * which can be stored/loaded to config files
 */
public class UserManagementConfig {

    public final Collection<IAuthorizationPolicy> policies;

    public final Collection<AuthorizationRole> roles;

    public final Collection<AuthorizationUser> users;

    public final LdapServerConfig ldapConfig;
    public final RadiusServerConfig radiusConfig;

    public final boolean useCachedCredentials;
    public final boolean tryNextPolicyOnReject;

    public UserManagementConfig(Collection<IAuthorizationPolicy> policies,
            Collection<AuthorizationRole> roles, Collection<AuthorizationUser> users, LdapServerConfig ldapConfig, RadiusServerConfig radiusConfig,
            boolean useCachedCredentials, boolean tryNextPolicyOnReject) {
        this.policies = policies;
        this.roles = roles;
        this.users = users;
        this.ldapConfig = ldapConfig;
        this.radiusConfig = radiusConfig;
        this.useCachedCredentials = useCachedCredentials;
        this.tryNextPolicyOnReject = tryNextPolicyOnReject;
    }

}
