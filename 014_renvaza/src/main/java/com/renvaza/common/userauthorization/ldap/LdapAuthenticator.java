/*
 * Authenticates a user against LDAP and collects the roles the directory grants them. authenticate
 * splits the configured host list and tries each host in turn. For each host, connect binds as the
 * user, then isRoleAuthorized runs one directory search per wanted role and appends the names of
 * matching roles to the caller's list. A rejected bind ends the attempt at once, while any other
 * failure moves on to the next host. The static socket factory class is shared by every instance
 * and must be set before an SSL-enabled config connects.
 */
package com.renvaza.common.userauthorization.ldap;

import com.renvaza.common.userauthorization.auth.Authenticator;
import com.renvaza.common.userauthorization.model.Credentials;
import com.renvaza.common.userauthorization.model.Role;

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
import javax.net.SocketFactory;

/**
 * Authenticates users against the configured LDAP servers and collects the roles granted to them.
 */
public class LdapAuthenticator implements Authenticator {
    private static final Logger logger = Logger.getLogger(LdapAuthenticator.class.getName());

    /**
     * When SSL is enabled and this is still unset, connect fails with a NullPointerException,
     * which authenticate logs as a server error for that host.
     */
    private static Class<? extends SocketFactory> socketFactoryClass;

    private final LdapSettings config;

    public static void setSocketFactoryClass(Class<? extends SocketFactory> socketFactoryClass) {
        LdapAuthenticator.socketFactoryClass = socketFactoryClass;
    }

    public LdapAuthenticator(final LdapSettings config) {
        this.config = config;
    }

    public LdapSettings getConfig() {
        return config;
    }

    @Override public AuthResult authenticate(final List<String> roles, final Credentials user, final Collection<Role> wantedRoles) {
        // An empty password would make the LDAP server treat the bind as unauthenticated
        if (isEmptyPassword(user.getPassword())) {
            logger.log(Level.INFO, "User {0} not authorized: empty password", user.getUsername());
            return AuthResult.AUTHENTICATION_ERROR;
        }

        // Hosts may be separated by commas, whitespace or both, so "hostA, hostB hostC" yields
        // three hosts.
        String[] hosts = config.getHosts().split("[\\s,]+");

        // Hosts are tried in turn; only a server error moves on to the next one
        for (int i = 0; i < hosts.length; i++) {
            String host = hosts[i];
            DirContext ctx = null;

            try {
                ctx = connect(user, host);

                // Matching role names are appended to the caller's list rather than returned.
                for (Role role: wantedRoles) {
                    if (isRoleAuthorized(user.getUsername(), role, ctx)) {
                        roles.add(role.getName());
                    }
                }

                if (roles.isEmpty()) {
                    logger.log(Level.WARNING, "No roles authorized for user {0}", user.getUsername());
                    return AuthResult.AUTHENTICATION_ERROR;
                } else {
                    logger.log(Level.INFO, "User {0} authorized", user.getUsername());
                    return AuthResult.SUCCESS;
                }
            } catch (AuthenticationException e) {
                // A rejected bind, such as a wrong password, returns at once without trying the
                // remaining hosts.
                logger.log(Level.INFO, "User {0} not authorized by LDAP server: reason {1}", new Object[] {user.getUsername(), e.getMessage()});
                return AuthResult.AUTHENTICATION_ERROR;
            } catch (Exception e) {
                // Any other failure, including a connect timeout or a failed role search, is
                // logged and the loop continues with the next host.
                logger.log(Level.WARNING, "LDAP server error for host {0}: reason {1}", new Object[] {host, e.getMessage()});
            } finally {
                if (ctx != null) {
                    try {
                        ctx.close();
                    } catch (NamingException ex) {
                        Logger.getLogger(LdapAuthenticator.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        // This is reached only when every host ended in a non-authentication error.
        return AuthResult.SERVICE_ERROR;
    }

    /**
     * Arrays are checked by length because toString on an array does not reflect its contents.
     */
    private static boolean isEmptyPassword(final Object password) {
        if (password instanceof char[]) {
            return ((char[]) password).length == 0;
        }
        if (password instanceof byte[]) {
            return ((byte[]) password).length == 0;
        }
        return password == null || password.toString().isEmpty();
    }

    private DirContext connect(final Credentials user, final String host) throws NamingException {
        // With the pattern "uid=$USER,ou=people" and the user "u1", the principal becomes
        // "uid=u1,ou=people".
        String userPrincipal = config.getPrincipalPattern().replace("$USER", user.getUsername());

        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        if (config.isSslEnabled()) {
            env.put("java.naming.ldap.factory.socket", socketFactoryClass.getName());
        }
        // Sets a 30000 ms connect timeout, so an unreachable host fails after 30 seconds and the
        // next host is tried.
        env.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(30000));
        env.put(Context.PROVIDER_URL, (config.isSslEnabled() ? "ldaps" : "ldap") + "://" + host + ":" + config.getPort());
        env.put(Context.SECURITY_PRINCIPAL, userPrincipal);
        env.put(Context.SECURITY_CREDENTIALS, user.getPassword());

        logger.log(Level.INFO, "{0} checking login with user principal {1}", new Object[] {
            env.get(Context.PROVIDER_URL), userPrincipal
        });

        // Constructing the context performs the bind, so bad credentials surface here as an
        // AuthenticationException.
        return new InitialDirContext(env);
    }

    private boolean isRoleAuthorized(String user, Role role, DirContext context) throws NamingException {
        // The map is rebuilt on every call; if two mappings share a role name, the later one wins.
        Map<String, LdapSettings.RoleMapping> roleMap = new HashMap<>();
        for (LdapSettings.RoleMapping r: config.getRoleMappings()) {
            roleMap.put(r.getRoleName(), r);
        }

        LdapSettings.RoleMapping r = roleMap.get(role.getName());
        if (r == null) {
            // A role with no mapping is never granted and needs no search.
            return false;
        }

        String userName = config.getUserValuePattern().replace("$USER", user);

        SearchControls ctls = new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // search fills the placeholders from searchArgs and escapes them as filter values, giving,
        // for example, (&(memberUid=u1)(cn=admins)).
        String searchExpr = "(&({0}={1})({2}={3}))";
        Object[] searchArgs = { config.getUserAttribute(), userName, config.getGroupAttribute(), r.getGroupValue() };
        logger.log(Level.INFO, "LDAP search for {0}=={1} && {2}=={3}", searchArgs);
        NamingEnumeration<?> answer = context.search(config.getSearchBase(), searchExpr, searchArgs, ctls);

        boolean authorized;
        try {
            // A single matching entry is enough to grant the role, and the enumeration is closed
            // even if hasMoreElements throws.
            authorized = answer.hasMoreElements();
        } finally {
            answer.close();
        }

        logger.info("User " + user + ( authorized ? "" : " not" ) + " authorized for role " + role.getName());

        return authorized;
    }

}
