package com.renvaza.common.userauthorization.model;

import com.renvaza.common.userauthorization.ldap.LdapSettings;
import com.renvaza.common.userauthorization.auth.radius.RadiusSettings;
import com.renvaza.common.userauthorization.users.AuthSource;

import java.util.Collection;

/**
 * A data class to hold the configuration of User Authorization
 */
public class UserAuthorizationSettings {
    /** The users */
    public final Collection<AuthSource> users;

    /** The roles */
    public final Collection<Role> roles;

    /** The rules */
    public final Collection<UserSession> rules;

    /** The LDAP configuration */
    public final LdapSettings ldapConfig;

    /** The RADIUS configuration */
    public final RadiusSettings radiusConfig;

    /**
     * Whether cached credentials may be used.
     */
    public final boolean useCachedCredentials;

    /**
     * Whether the next policy is tried when a policy rejects the user
     */
    public final boolean tryNextPolicyOnReject;

    /**
     * Constructor
     *
     * @param users
     *            users
     * @param roles
     *            roles
     * @param rules
     *            rules
     * @param ldapConfig
     *            LDAP config
     * @param radiusConfig
     *            radius server config
     * @param useCachedCredentials
     *            Whether cached credentials may be used.
     * @param tryNextPolicyOnReject
     *            Whether the next policy is tried when a policy rejects the user
     */
    public UserAuthorizationSettings(final Collection<AuthSource> users, final Collection<Role> roles,
        final Collection<UserSession> rules, final LdapSettings ldapConfig, final RadiusSettings radiusConfig,
        final boolean useCachedCredentials, final boolean tryNextPolicyOnReject) {
        // The collections and settings objects are stored as passed, not copied, so later changes
        // to the caller's collections show through these final fields. The constructor rejects no
        // null values. The two flags are plain booleans and cannot change after construction.
        // Nothing here checks that the rules, roles and users refer to each other consistently.
        this.users = users;
        this.roles = roles;
        this.rules = rules;
        this.ldapConfig = ldapConfig;
        this.radiusConfig = radiusConfig;
        this.useCachedCredentials = useCachedCredentials;
        this.tryNextPolicyOnReject = tryNextPolicyOnReject;
    }
}
