/*
 * Authenticates a user against an LDAP server by binding with the user's own name and password,
 * then checks each requested role with a directory search for group membership. The host setting
 * may list several servers, which are tried in order. A server or connection error moves on to the
 * next host, while a rejected login or a finished role check ends the call at once. Secure
 * connections depend on a socket factory class set once for all instances through
 * setSSLSocketFactory.
 */
package com.renvaza.common.userauthorization.protocols.ldap;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.protocols.IAuthorizationBackend;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig.LdapServerConfigRole;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.net.SocketFactory;

public class AuthorizationLDAP implements IAuthorizationBackend {

    private static final Logger LOGGER = Logger.getLogger(AuthorizationLDAP.class.getName());
    /**
     * Shared by all instances and null until set; it must be set before any secure server is used,
     * since authenticateUser reads its class name.
     */
    private static Class<? extends SocketFactory> SSL_SOCKET_FACTORY;

    public static void setSSLSocketFactory(Class<? extends SocketFactory> sslSocketFactory) {
        SSL_SOCKET_FACTORY = sslSocketFactory;
    }

    private final LdapServerConfig serverConfig;

    public AuthorizationLDAP(LdapServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public LdapServerConfig getServerConfig() {
        return serverConfig;
    }

    @Override
    public AuthResult authorizeUserRoles(List<String> authorizedRoles, UserCredentials credentials, Collection<AuthorizationRole> checkRoles) {
        // Hosts may be separated by commas and/or whitespace, e.g. "ldap1, ldap2 ldap3" gives
        // three hosts tried left to right.
        String[] destinations = serverConfig.getHost().split("[\\s,]+");

        for (int i = 0; i < destinations.length; i++) {
            DirContext ldapContext = null;
            String host = destinations[i];
            try {
                ldapContext = authenticateUser(credentials, host);

                // test for role membership
                for (AuthorizationRole role : checkRoles) {
                    if (authorizeUserRole(credentials.getName(), role, ldapContext)) {
                        authorizedRoles.add(role.getRoleName());
                    }
                }
                if (authorizedRoles.isEmpty()) {
                    LOGGER.log(Level.WARNING, "No roles authorized for user {0}", credentials.getName());
                    return AuthResult.AUTHENTICATION_ERROR;
                } else {
                    LOGGER.log(Level.INFO, "User {0} authorized", credentials.getName());
                    return AuthResult.SUCCESS;
                }
            } catch (AuthenticationException ex) {
                LOGGER.log(Level.INFO, "User {0} not authorized by LDAP server: reason {1}", new Object[] {credentials.getName(), ex.getMessage()});
                return AuthResult.AUTHENTICATION_ERROR;
            } catch (Exception ex) {
                // Any non-authentication failure, such as an unreachable host or a failed search,
                // is logged and the loop continues with the next host.
                LOGGER.log(Level.WARNING, "LDAP server error for host {0}: reason {1}", new Object[] {host, ex.getMessage()});
            } finally {
                // Runs on every path, including the early returns, so each opened context is
                // closed.
                if (ldapContext != null) {
                    try {
                        ldapContext.close();
                    } catch (NamingException ex) {
                        Logger.getLogger(AuthorizationLDAP.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        return AuthResult.SERVICE_ERROR;
    }

    private DirContext authenticateUser(UserCredentials credentials, String host) throws NamingException {
        // The "$USER" placeholder becomes the login name, e.g. pattern "uid=$USER,ou=people" with
        // user "alice" binds as "uid=alice,ou=people".
        String loginUser = serverConfig.getResolvedLoginUserPattern().replace("$USER", credentials.getName());
        Hashtable<String, String> ldapEnv = new Hashtable<>();
        ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        if (serverConfig.isSecure()) {
            ldapEnv.put("java.naming.ldap.factory.socket", SSL_SOCKET_FACTORY.getName());
        }
        // Connect timeout in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds per host.
        ldapEnv.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(30 * 1000));
        ldapEnv.put(Context.PROVIDER_URL, (serverConfig.isSecure() ? "ldaps" : "ldap")
                + "://" + host + ":" + serverConfig.getEffectivePortNumber());
        ldapEnv.put(Context.SECURITY_PRINCIPAL, loginUser);
        // A blank password is refused before any server is contacted. Because it is thrown as
        // AuthenticationException, the caller returns AUTHENTICATION_ERROR without trying further
        // hosts.
        if (credentials.getPassword().isEmpty()) {
            throw new AuthenticationException("Empty password");
        }
        ldapEnv.put(Context.SECURITY_CREDENTIALS, credentials.getPassword());
        LOGGER.log(Level.INFO, "{0} checking login with user principal {1}", new Object[] {ldapEnv.get(Context.PROVIDER_URL), loginUser});

        // Creating the context performs the bind, so wrong credentials surface here as
        // AuthenticationException.
        return new InitialDirContext(ldapEnv);
    }

    private boolean authorizeUserRole(String userName, AuthorizationRole role, DirContext ldapContext) throws NamingException {
        // Rebuilt on every call; if two role configs share a name, the later one wins.
        Map<String, LdapServerConfigRole> rolesConfigsByName = new HashMap<>();
        for (LdapServerConfigRole roleConfig : serverConfig.getRolesConfigs()) {
            rolesConfigsByName.put(roleConfig.getRoleName(), roleConfig);
        }
        LdapServerConfigRole roleConfig = rolesConfigsByName.get(role.getRoleName());
        // A role with no LDAP role config is never granted through this backend.
        if (roleConfig == null) {
            return false;
        }
        String userSearchString = serverConfig.getResolvedUserSearchPattern().replace("$USER", userName);
        SearchControls searchCtls = new SearchControls();
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // The placeholders are filled from searchAttr as filter arguments, which JNDI escapes.
        // E.g. attribute "uid", user "alice", member attribute "memberOf" and DN "cn=admins,dc=ex"
        // give (&(uid=alice)(memberOf=cn=admins,dc=ex)).
        String searchFilter = "(&({0}={1})({2}={3}))";
        String[] searchAttr = new String[] {serverConfig.getEffectiveUserSearchAttr(), userSearchString, serverConfig.getEffectiveGroupMemberAttr(), roleConfig.getResolvedDistinguishedName()};
        LOGGER.log(Level.INFO, "LDAP search for {0}=={1} && {2}=={3}", searchAttr);
        // Searches the whole subtree under the configured base; a single matching entry is enough
        // to grant the role.
        boolean found = ldapContext.search(serverConfig.getEffectiveRdnDomainComponent(), searchFilter, searchAttr, searchCtls).hasMoreElements();
        LOGGER.info("User " + userName + (found ? "" : " not") + " authorized for role " + role.getRoleName());
        return found;
    }

}
