/*
 * Authenticates a user against LDAP servers listed in an LdapConfig and collects the application
 * roles the user belongs to. authenticate tries the servers in order, binding to each as the user.
 * On a successful bind it runs one directory search per application role and adds the matching
 * role names to the caller's list. The socket factory class is held in a static field shared by
 * all instances and is read only when SSL is on. The result tells a rejected login apart from no
 * server being reachable.
 */
package com.renvaza.common.userauthorization.ldap;

import com.renvaza.common.userauthorization.authentication.Authenticator;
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
import javax.naming.directory.SearchResult;
import javax.net.SocketFactory;

public class LdapAuthenticator implements Authenticator {

    private final static Logger logger = Logger.getLogger(LdapAuthenticator.class.getName());

    private final LdapConfig config;
    
    /**
     * Shared by every instance; with SSL on, setSocketFactoryClass must be called before
     * authenticate, since createContext reads this class's name.
     */
    private static Class<? extends SocketFactory> s_SocketFactory;
    
    public static void setSocketFactoryClass(Class<? extends SocketFactory> socketFactoryClass)
    {
        s_SocketFactory = socketFactoryClass;
    }

    public LdapAuthenticator(LdapConfig aConfig) {
        this.config = aConfig;
    }

    public LdapConfig getConfig() {
        return config;
    }

    /**
     * authorizedRoles is an output list filled in place. The result is AUTHENTICATION_ERROR for a
     * missing password, a rejected bind or no matching roles, SUCCESS when a bind succeeds and at
     * least one role is found, and SERVICE_ERROR otherwise.
     */
    @Override
    public AuthResult authenticate(List<String> authorizedRoles, Credentials credentials,
            Collection<Role> applicationRoles) {
        if (!hasPassword(credentials)) {
            logger.log(Level.WARNING, "No password given for user {0}", credentials.getUserName());
            return AuthResult.AUTHENTICATION_ERROR;
        }
        DirContext context = null;
        // Servers may be separated by commas, whitespace or both; for example "dc1, dc2 dc3"
        // yields three servers, tried in that order.
        final String[] servers = config.getServers().split("[\\s,]+");
        for (int i = 0; i < servers.length; i++) {
            String serverName = servers[i];
            try {
                // The bind with the user's principal and password is the authentication step; a
                // rejected bind ends the loop, any other NamingException moves on to the next server.
                context = createContext(credentials, serverName);

                // check if user is in roles authorized to log into the application 
                for (Role role : applicationRoles) {
                    // Each role runs its own search on the bound context; any NamingException here
                    // is handled like a connection failure and moves on to the next server.
                    if (isUserInRole(credentials.getUserName(), role, context)) {
                        authorizedRoles.add(role.getName());
                    }
                }

                // A valid bind with no matching role still counts as a failed login, and no
                // further server is tried.
                if (authorizedRoles.isEmpty()) {
                    logger.log(Level.WARNING, "No roles authorized for user {0}", credentials.getUserName());
                    return AuthResult.AUTHENTICATION_ERROR;
                }

                logger.log(Level.INFO, "User {0} authorized", credentials.getUserName());
                return AuthResult.SUCCESS;
            } catch (AuthenticationException e) {
                logger.log(Level.WARNING, "Authentication failed for user {0} on host {1}: reason {2}", new Object[]{credentials.getUserName(), serverName, e.getMessage()});
                return AuthResult.AUTHENTICATION_ERROR;
            } catch (NamingException e) {
                // Connection failures are only logged here, so SERVICE_ERROR is returned
                // only after every server failed.
                logger.log(Level.WARNING, "Authentication exception for host {0}: reason {1}", new Object[]{serverName, e.getMessage()});
            } finally {
                if (context != null) {
                    try {
                        context.close();
                    } catch (NamingException ex) {
                        Logger.getLogger(LdapAuthenticator.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        // if no server could be reached
        logger.log(Level.SEVERE, "User {0} not authorized by LDAP server", credentials.getUserName());
        return AuthResult.SERVICE_ERROR;
    }

    /**
     * A String, char[] or byte[] password must be non-empty; any other non-null object counts as
     * present.
     */
    private static boolean hasPassword(Credentials credentials) {
        Object password = credentials.getPassword();
        if (password instanceof String) {
            return !((String) password).isEmpty();
        }
        if (password instanceof char[]) {
            return ((char[]) password).length > 0;
        }
        if (password instanceof byte[]) {
            return ((byte[]) password).length > 0;
        }
        return password != null;
    }

    private DirContext createContext(Credentials credentials, final String serverName) throws NamingException {
        String domain = config.getUserDnForDomain().replace("$USER", credentials.getUserName());

        Hashtable<String, Object> properties = new Hashtable<>();
        properties.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        if (config.isSsl()) {
            // JNDI's LDAP provider reads this property and creates its sockets through the named
            // factory class.
            properties.put("java.naming.ldap.factory.socket", s_SocketFactory.getName());
        }
        // limit connection timeout to 30 seconds.
        properties.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(30000));
        final String ldapHost = (config.isSsl() ? LdapConfig.LDAPS_SCHEME : LdapConfig.LDAP_SCHEME)
                + "://" + serverName + ":" + config.getEffectivePort();
        properties.put(Context.PROVIDER_URL, ldapHost);
        properties.put(Context.SECURITY_PRINCIPAL, domain);
        properties.put(Context.SECURITY_CREDENTIALS, credentials.getPassword());

        logger.log(Level.INFO, "{0} checking login with user principal {1}",
                new Object[]{properties.get(Context.PROVIDER_URL), domain});

        // Creating the InitialDirContext performs the bind; a wrong password surfaces here as
        // AuthenticationException.
        return new InitialDirContext(properties);
    }

    private boolean isUserInRole(String user, Role applicationRole, DirContext context)
            throws NamingException {
        // get the role properties
        Map<String, LdapConfig.RoleEntry> roleMap = new HashMap<>();
        // Roles are looked up by name, so an application role with no config entry of the same
        // name is never authorized.
        for (LdapConfig.RoleEntry roleProperties : config.getRoles()) {
            roleMap.put(roleProperties.getName(), roleProperties);
        }
        LdapConfig.RoleEntry roleProperties = roleMap.get(applicationRole.getName());
        if (roleProperties == null) {
            return false;
        }
        // make a search filter for groups
        String userFilterValue = config.getRoleLogin().replace("$USER", user);
        // Subtree scope searches every level under the search base, not just its direct children.
        SearchControls recursiveSearchControl = new SearchControls();
        recursiveSearchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Values are passed as filter arguments, which JNDI escapes before putting them in place
        // of {0} to {3}, so special characters in a user name cannot change the filter's
        // structure.
        String filter = "(&({0}={1})({2}={3}))";
        Object[] arguments = new Object[]{
            config.getLoginAttributeName(),
            userFilterValue,
            config.getMemberAttributeName(),
            roleProperties.getFilter()
        };
        logger.log(Level.INFO, "LDAP search for {0}=={1} && {2}=={3}", arguments);
        NamingEnumeration<SearchResult> results = context.search(config.getSearchBaseDn(),
                filter, arguments, recursiveSearchControl);
        // Any single hit is enough; the entries found are not read.
        boolean authorized = results.hasMoreElements();
        logger.info("User " + user + (authorized ? "" : " not") + " authorized for role "
                + applicationRole.getName());
        return authorized;
    }
}
