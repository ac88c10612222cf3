/*
 * Authenticates a user against an LDAP directory by binding with their name and password, then
 * grants each requested role whose group lists that user. authorizeUserRoles splits the configured
 * host list and, for each host, calls authenticateUser to bind and open a directory context, then
 * calls authorizeUserRole once per role to run a search on that context. The context is closed
 * after each host attempt. The SSL socket factory class is static state shared by all instances,
 * so setSSLSocketFactory must be called before any secure configuration binds.
 */
package com.renvaza.common.userauthorization.protocols.ldap;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.protocols.IAuthorizationBackend;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.net.SocketFactory;

/**
 * The common class that handles the LDAP Authorization
 * 
 * 
 */
public class AuthorizationLDAP implements IAuthorizationBackend {

    private static final Logger LOGGER = Logger.getLogger(AuthorizationLDAP.class.getName());

    /**
     * Project reference point must register its SSLSocketFactory here to be used.
     */
    private static Class<? extends SocketFactory> SSL_SOCKET_FACTORY = null;

    private final LdapServerConfig serverConfig;

    /**
     * Project reference point must register its SSLSocketFactory here to be used.
     * 
     * @param sslSocketFactory
     */
    public static void setSSLSocketFactory(Class<? extends SocketFactory> sslSocketFactory) {
        SSL_SOCKET_FACTORY = sslSocketFactory;
    }

    public AuthorizationLDAP(LdapServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }


    /**
     * @return the serverConfig
     */
    public LdapServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Hosts are tried in the listed order until one answers. That host's result is final: a
     * rejected bind is an AUTHENTICATION_ERROR, and SERVICE_ERROR means no host could be asked.
     * Granted role names are appended to the caller's list.
     */
    @Override
    public AuthResult authorizeUserRoles(List<String> authorizedRoles, UserCredentials credentials, Collection<AuthorizationRole> checkRoles) {

        DirContext ldapContext = null;
        // Hosts are separated by any run of commas or whitespace, so "ldap1, ldap2 ldap3" yields
        // three hosts tried in that order.
        final String[] destinations = serverConfig.getHost().split("[\\s,]+");

        for (int i = 0; i < destinations.length; i++) {
            String host = destinations[i];
            try {
                // The bind comes first, so a bad password is reported before any role search runs
                // on this host.
                ldapContext = authenticateUser(credentials, host);
                for (AuthorizationRole role : checkRoles) {
                    if (authorizeUserRole(credentials.getName(), role, ldapContext)) {
                        authorizedRoles.add(role.getRoleName());
                    }
                }

                // A bind that succeeds but yields no role is returned as a rejection rather than a
                // service failure, so no further host is tried.
                if (authorizedRoles.isEmpty()) {
                    LOGGER.log(Level.WARNING, "No roles authorized for user {0}", credentials.getName());
                    return AuthResult.AUTHENTICATION_ERROR;
                }

                LOGGER.log(Level.INFO, "User {0} authorized", credentials.getName());
                return AuthResult.SUCCESS;

            } catch (AuthenticationException e) {
                // the server rejected the user's name or password: its answer is final
                LOGGER.log(Level.WARNING, "User {0} rejected by LDAP server {1}", new Object[] {credentials.getName(), host});
                return AuthResult.AUTHENTICATION_ERROR;

            } catch (NamingException e) {
                // Other naming failures, such as an unreachable host, a timeout or a failed
                // search, fall through to the next host.
                LOGGER.log(Level.WARNING, "Authentication exception for host {0}: reason {1}", new Object[] {host, e.getMessage()});

            } finally {
                // This runs on every exit path, including the returns above, so the context opened
                // for this host is closed before the next host or the return.
                if (null != ldapContext) {
                    try {
                        ldapContext.close();
                    } catch (NamingException ex) {
                        Logger.getLogger(AuthorizationLDAP.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        LOGGER.log(Level.SEVERE, "User {0} not authorized by LDAP server", credentials.getName());
        return AuthResult.SERVICE_ERROR;
    }

    private DirContext authenticateUser(UserCredentials credentials, String host) throws NamingException {

        // Every occurrence of $USER is replaced, so the pattern "uid=$USER,ou=people" with the
        // name "alice" gives the principal "uid=alice,ou=people".
        String loginUser = serverConfig.getResolvedLoginUserPattern().replace("$USER", credentials.getName());

        Hashtable<String, String> ldapEnv = new Hashtable<String, String>();
        ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

        if (serverConfig.isSecure()) {
            // setSSLSocketFactory must have run before a secure config is used; the kernel's
            // RemoteAuthorizationServiceImpl registers the JVM's default SSL socket factory.
            ldapEnv.put("java.naming.ldap.factory.socket", SSL_SOCKET_FACTORY.getName());
        }

        // The value is in milliseconds (30 seconds) and limits how long an unreachable host delays
        // moving on to the next one.
        ldapEnv.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(30000));

        ldapEnv.put(Context.PROVIDER_URL, (serverConfig.isSecure() ? "ldaps" : "ldap") + "://" + host + ":" + serverConfig.getEffectivePortNumber());
        ldapEnv.put(Context.SECURITY_PRINCIPAL, loginUser);
        // An LDAP simple bind with an empty password counts as an unauthenticated bind and can
        // succeed. Throwing AuthenticationException here makes the caller treat it as a final
        // rejection.
        if (credentials.getPassword().isEmpty()) {
            throw new AuthenticationException("Empty password");
        }
        ldapEnv.put(Context.SECURITY_CREDENTIALS, credentials.getPassword());
        LOGGER.log(Level.INFO, "{0} checking login with user principal {1}", new Object[] {ldapEnv.get(Context.PROVIDER_URL), loginUser});
        return new InitialDirContext(ldapEnv);
    }

    private boolean authorizeUserRole(String userName, AuthorizationRole role, DirContext ldapContext) throws NamingException {

        // The lookup map is rebuilt on every call. If two configs share a role name, the later one
        // wins, and a role with no config is never granted.
        final Map<String, LdapServerConfig.LdapServerConfigRole> rolesConfigsByName = new HashMap<>();

        for (LdapServerConfig.LdapServerConfigRole r : serverConfig.getRolesConfigs()) {
            rolesConfigsByName.put(r.getRoleName(), r);
        }

        final LdapServerConfig.LdapServerConfigRole roleConfig = rolesConfigsByName.get(role.getRoleName());

        if (roleConfig == null) {
            return false;
        }

        String userSearchString = serverConfig.getResolvedUserSearchPattern().replace("$USER", userName);

        final SearchControls searchCtls = new SearchControls();
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // JNDI fills the {0}..{3} placeholders from searchAttr and escapes the values, giving a
        // filter such as "(&(uid=alice)(member=cn=admins,dc=x))".
        String searchFilter = "(&({0}={1})({2}={3}))";
        String searchAttr[] =
            new String[] {serverConfig.getEffectiveUserSearchAttr(), userSearchString, serverConfig.getEffectiveGroupMemberAttr(), roleConfig.getResolvedDistinguishedName()};


        LOGGER.log(Level.INFO, "LDAP search for {0}=={1} && {2}=={3}", searchAttr);

        // The search starts at the configured domain component and, because of SUBTREE_SCOPE,
        // covers every entry below it.
        NamingEnumeration<SearchResult> results = ldapContext.search(serverConfig.getEffectiveRdnDomainComponent(), searchFilter, searchAttr, searchCtls);

        boolean found;
        try {
            // Only whether a match exists matters. The enumeration is closed even if
            // hasMoreElements throws.
            found = results.hasMoreElements();
        } finally {
            results.close();
        }
        LOGGER.info("User " + userName + (found ? "" : " not") + " authorized for role " + role.getRoleName());
        return found;
    }
}
