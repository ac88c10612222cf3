/*
 * Evaluates a UserManagementConfig on its own, without any manager state: whether it would turn
 * user management on, and what user a given login would get under it. testAuthorization builds
 * throwaway lookups and backends from the config, then walks its policies by priority as the
 * manager does. Unlike the manager, it never caches, never persists, and treats a service error as
 * a reason to try the next policy. The has* helpers make up the activity check, and mapNullUser
 * turns a failed result into the null user object.
 */
package com.renvaza.common.userauthorization.kernel;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.userauthorization.protocols.IAuthorizationBackend;
import com.renvaza.common.userauthorization.protocols.ldap.AuthorizationLDAP;
import com.renvaza.common.userauthorization.protocols.local.AuthorizationLOCAL;
import com.renvaza.common.userauthorization.protocols.radius.AuthorizationRADIUS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AuthorizationTester
{
    public static boolean isTestConfigurationActive(UserManagementConfig configuration)
    {        
        // The config is inactive when it has no policies or no roles, no policy at priority 0, or
        // only LOCAL policies with no LOCAL user. For example, one LOCAL policy at 0 with one role
        // and only LDAP users is inactive.
        boolean isInactive = configuration.policies.isEmpty() || configuration.roles.isEmpty() ||
                             !hasPrioZeroPolicy(configuration.policies) ||
                             hasOnlyLocalPolicy(configuration.policies) && !hasLocalUser(configuration.users);
                
        return !isInactive;
    }
    
    public static AuthorizationUser mapNullUser(AuthorizationUser user)
    {
        // Keeps callers of both authorize paths from ever seeing null.
        if (user == null)
            user = AuthorizationUser.createNullUser();
        
        return user;
    }
    
    public static AuthorizationUser testAuthorization(UserCredentials credentials,
                                                      UserManagementConfig configuration)
    {
        return mapNullUser(_testAuthorization(credentials, configuration));
    }
    
    private static AuthorizationUser _testAuthorization(UserCredentials credentials,
                                                        UserManagementConfig configuration)
    {
        if (configuration == null || credentials == null || credentials.getName() == null || 
            credentials.getName().isEmpty() || credentials.getPassword() == null)
            return null;
        
        // Uses local copies so the test reads only the config's users and roles and leaves the
        // live backends alone.
        final Map<String, AuthorizationUser> 
            usersByName = new HashMap<String, AuthorizationUser>();
        
        for (AuthorizationUser user : configuration.users)
        {
            usersByName.put(user.getUserName(), user);
        }
        
        // Roles come straight from the config; setRoles does nothing, so test users cannot change
        // them.
        final IAuthRolesProvider rolesProvider = new IAuthRolesProvider()
        {
            public Collection<AuthorizationRole> getRoles()
            {
                return configuration.roles;
            }
            
            public void setRoles(Collection<AuthorizationRole> roles)
            {            
            }          
        };      
        
        Map<AuthorizationProtocols, IAuthorizationBackend> authServices = 
            new HashMap<AuthorizationProtocols, IAuthorizationBackend>();
        
        authServices.put(AuthorizationProtocols.LOCAL, 
                         new AuthorizationLOCAL()
                         {
                            @Override
                            protected AuthorizationUser getUser(String userName)
                            {
                                return usersByName.get(userName);
                            }
                         });
        
        // This changes the caller's ldapConfig, pointing it at the test roles provider.
        configuration.ldapConfig.setRolesProvider(rolesProvider);
        
        authServices.put(AuthorizationProtocols.LDAP, 
                         new AuthorizationLDAP(configuration.ldapConfig));
        
        authServices.put(AuthorizationProtocols.RADIUS, 
                         new AuthorizationRADIUS(configuration.radiusConfig));
        
        // Copied into a TreeSet so that iteration follows the set ordering, whatever collection
        // type the config holds.
        Iterator<IAuthorizationPolicy> it =
                new TreeSet<IAuthorizationPolicy>(configuration.policies).iterator();
        
        int prio = 0;
        while (it.hasNext())
        {
            IAuthorizationPolicy policy = it.next();
            
            // Stops with null on a priority gap or repeat, or on a protocol that has no test
            // backend.
            if (policy.getPriority() != prio || authServices.get(policy.getProtocol()) == null)
                return null;

            List<String> authorizatedRolesNames = new ArrayList<String>();
            
            IAuthorizationBackend.AuthResult result = authServices.get(policy.getProtocol()).authorizeUserRoles(authorizatedRolesNames,
                    credentials, configuration.roles);
            
            switch (result)
            {
            case SUCCESS:
                if (policy.getProtocol() == AuthorizationProtocols.LOCAL)
                {
                    return usersByName.get(credentials.getName());
                }
                else
                {
                    AuthorizationUser authorizedUser = new AuthorizationUser(credentials, policy.getProtocol());
                    
                    authorizedUser.setRolesProvider(rolesProvider);
                    
                    // Rebuilt on each remote success, since the config holds roles only as a
                    // collection.
                    Map<String, AuthorizationRole> rolesByName = new HashMap<String, AuthorizationRole>();
                    for (AuthorizationRole role : configuration.roles)
                    {
                        rolesByName.put(role.getRoleName(), role);
                    }
                    
                    for (String roleName : authorizatedRolesNames)
                    {
                        authorizedUser.addRoleId(rolesByName.get(roleName).getRoleId());
                    }
                    
                    return authorizedUser;
                }
            // SERVICE_ERROR falls to default and moves on, because there is no cached fallback
            // here.
            case AUTHENTICATION_ERROR:
                if (!configuration.tryNextPolicyOnReject)
                    return null;
                break;
                
            default:
                break;
            }
            
            ++prio ;
        }
        
        // no (more) policies with increasing priorities to try
        return null;
    }
    
    public static boolean hasOnlyLocalPolicy(Collection<IAuthorizationPolicy> policies)
    {
        // False for an empty collection, so this method and hasRemotePolicy are not exact
        // opposites.
        return !policies.isEmpty() && !hasRemotePolicy(policies);
    }
    
    public static boolean hasRemotePolicy(Collection<IAuthorizationPolicy> policies)
    {
        for (final IAuthorizationPolicy policy : policies)
        {
            if (policy.getProtocol() != AuthorizationProtocols.LOCAL)
                return true;
        }
        
        return false;
    }
    
    public static boolean hasPrioZeroPolicy(Collection<IAuthorizationPolicy> policies)
    {
        for (final IAuthorizationPolicy policy : policies)
        {
            if (policy.getPriority() == 0)
                return true;
        }
        
        return false;
    }
    
    public static boolean hasLocalUser(Collection<AuthorizationUser> users)
    {
        for (final AuthorizationUser user : users)
        {
            if (user.getProtocol() == AuthorizationProtocols.LOCAL)
                return true;
        }
        
        return false;
    }
}
