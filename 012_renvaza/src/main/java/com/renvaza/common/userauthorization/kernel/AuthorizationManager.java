/*
 * Holds the live user-management state (roles and users keyed by name, an ordered set of policies
 * and two behaviour flags) and authorizes credentials against it. The constructor installs local,
 * LDAP and RADIUS backends on the shared protocol enum constants. authorizeUser walks the policies
 * in set order and calls each policy's protocol backend. Depending on the result it returns a
 * user, falls back to or drops a cached remote user, or tries the next policy. Remote successes
 * can be cached in the user map and written through the persister, while the overloads taking a
 * UserManagementConfig go to AuthorizationTester instead of this state.
 */
package com.renvaza.common.userauthorization.kernel;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.common.userauthorization.persistence.IAuthorizationPersister;
import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.userauthorization.protocols.IAuthorizationBackend;
import com.renvaza.common.userauthorization.protocols.ldap.AuthorizationLDAP;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocols.local.AuthorizationLOCAL;
import com.renvaza.common.userauthorization.protocols.radius.AuthorizationRADIUS;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AuthorizationManager implements IAuthorizationManager
{
    /**
     * When true, remote successes are stored in the user map, and a remote service error may be
     * answered from that stored copy in _authorizeUser.
     */
    private boolean useCachedCredentials = true;
    /**
     * When false, an AUTHENTICATION_ERROR from a policy ends authorization instead of moving on to
     * the next priority.
     */
    private boolean tryNextPolicyOnReject = true;
   
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int loadedVersion = 0;
    
    private final Map<String, AuthorizationRole> rolesByName = new HashMap<String, AuthorizationRole>();
    private final Map<String, AuthorizationUser> usersByName = new HashMap<String, AuthorizationUser>();
    
    /**
     * Iterated in the set's own order by _authorizeUser, which expects priorities to come out as
     * 0, 1, 2, and so on.
     */
    private final TreeSet<IAuthorizationPolicy> policies = new TreeSet<IAuthorizationPolicy>();

    private final IAuthorizationPersister persister;
   
    public AuthorizationManager(IAuthorizationPersister persister)
    {
        this.persister = persister;
                
        // Enum constants are single instances, so these services are shared by every caller, and a
        // later manager or server-config setter replaces them. LOCAL gets the inner class so that
        // it reads this manager's user map.
        AuthorizationProtocols.LOCAL.setService(new LocalAuthorization());
        AuthorizationProtocols.LDAP.setService(new AuthorizationLDAP(new LdapServerConfig()));
        AuthorizationProtocols.RADIUS.setService(new AuthorizationRADIUS(new RadiusServerConfig()));        
    }
    
    public boolean isUserMgmtActive()
    {
        // Packs the current state into a config; the two nulls fill the server-config slots, which
        // isTestConfigurationActive does not read.
        return AuthorizationTester.isTestConfigurationActive(
                new UserManagementConfig(policies, 
                                         rolesByName.values(), 
                                         usersByName.values(), 
                                         null,
                                         null,                                          
                                         useCachedCredentials, 
                                         tryNextPolicyOnReject));
    }

    public boolean isUserMgmtActive(UserManagementConfig configuration)
    {
        return AuthorizationTester.isTestConfigurationActive(configuration);
    }
    
    public AuthorizationUser authorizeUser(UserCredentials credentials)
    {
        // Callers never get null: a failed authorization becomes the null user object.
        return AuthorizationTester.mapNullUser(_authorizeUser(credentials));
    }
    
    private AuthorizationUser _authorizeUser(UserCredentials credentials)
    {
        // A missing name, an empty name or a missing password fails without asking any backend; an
        // empty password still goes through.
        if (credentials == null || credentials.getName() == null || credentials.getName().isEmpty() || credentials.getPassword() == null)
            return null;
        
        Iterator<IAuthorizationPolicy> it = policies.iterator();
        int prio = 0;
        while (it.hasNext()) 
        {
            IAuthorizationPolicy policy = it.next();
            
            // Priorities must run 0, 1, 2 without gaps or repeats. With policies at 0 and 2, only
            // the first is tried, and the mismatch at 2 returns null instead of skipping ahead.
            if (policy.getPriority() != prio)
                return null;
                        
            List<String> authorizatedRolesNames = new ArrayList<String>();
            
            // The backend fills authorizatedRolesNames with the role names it grants, matching
            // against all roles this manager knows.
            IAuthorizationBackend.AuthResult result = policy.getProtocol().getService().authorizeUserRoles(authorizatedRolesNames, credentials, getRoles());
                    
            switch (result)
            {
            case SUCCESS:
                if (policy.getProtocol() == AuthorizationProtocols.LOCAL)
                {
                    // For LOCAL the user record comes from the map, so it is returned as stored,
                    // with its stored roles.
                    return usersByName.get(credentials.getName());
                }
                else
                {
                    // A remote success builds a fresh user whose role ids come from the granted
                    // names, looked up in rolesByName.
                    AuthorizationUser authorizedUser = new AuthorizationUser(credentials, policy.getProtocol());
                    authorizedUser.setRolesProvider(this);
                    
                    for (String roleName : authorizatedRolesNames)
                    {
                        authorizedUser.addRoleId(rolesByName.get(roleName).getRoleId());
                    }
                    
                    AuthorizationUser user = usersByName.get(credentials.getName());
                    
                    // A remote user is cached only when no LOCAL user holds the same name, so a
                    // remote login never overwrites a local account. The persister saves the
                    // change straight away.
                    if (useCachedCredentials && (user == null || user.getProtocol() != AuthorizationProtocols.LOCAL))
                    {
                        setUser(authorizedUser);
                        persister.save();
                    }
                    
                    return authorizedUser;
                }
                
            case SERVICE_ERROR:
            case AUTHENTICATION_ERROR:
                // Cached copies are used only for remote protocols, and only when the cached user
                // came from this same protocol.
                if (policy.getProtocol() != AuthorizationProtocols.LOCAL && useCachedCredentials)
                {
                    AuthorizationUser cachedUser = usersByName.get(credentials.getName());
                                        
                    if (cachedUser != null && cachedUser.getProtocol() == policy.getProtocol())
                        
                    {
                        if (result == IAuthorizationBackend.AuthResult.SERVICE_ERROR)
                        {
                            // The service failed, so the cached password decides, returning the
                            // cached user or null without trying later policies. For example, if
                            // LDAP at priority 0 is down and a cached LDAP user's password
                            // matches, that user is returned.
                            return (cachedUser.authenticate(credentials.getPassword())) ? cachedUser : null;                            
                        }
                        else
                        {
                            // The remote service rejected the credentials, so the stale cached
                            // copy is dropped and the removal is persisted.
                            removeUser(cachedUser);
                            persister.save();
                        }
                    }
                }
                
                // In every other case, including SERVICE_ERROR with no usable cache, the loop
                // moves on to the next priority.
                if (!tryNextPolicyOnReject && result == IAuthorizationBackend.AuthResult.AUTHENTICATION_ERROR)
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
    
    public AuthorizationUser authorizeUser(UserCredentials credentials, UserManagementConfig configuration)
    {
        return AuthorizationTester.testAuthorization(credentials, configuration);
    }
    
    public  List<AuthorizationProtocols> getAvailableProtocols()
    {
        List<AuthorizationProtocols> protocols = new ArrayList<AuthorizationProtocols>();
        
        for (AuthorizationProtocols protocol : AuthorizationProtocols.values())
        {
            protocols.add(protocol);
        }
        
        return protocols;
    }

    public LdapServerConfig getLdapServerConfig()
    {
        // Reads the config of whatever AuthorizationLDAP is currently installed on the shared LDAP
        // constant.
        return AuthorizationLDAP.class.cast(AuthorizationProtocols.LDAP.getService()).getServerConfig();
    }

    public void setLdapServerConfig(LdapServerConfig serverConfig)
    {
        // Points the config at this manager for roles before the new backend is built; the new
        // backend replaces the previous LDAP service for all callers.
        serverConfig.setRolesProvider(this);
        
        AuthorizationProtocols.LDAP.setService(new AuthorizationLDAP(serverConfig));
    }

    public RadiusServerConfig getRadiusServerConfig()
    {
        return AuthorizationRADIUS.class.cast(AuthorizationProtocols.RADIUS.getService()).getServerConfig();
    }

    public void setRadiusServerConfig(RadiusServerConfig serverConfig)
    {
        // Same as the LDAP setter: the config gets this manager as roles provider, and then the
        // shared RADIUS service is replaced.
        serverConfig.setRolesProvider(this);
        
        AuthorizationProtocols.RADIUS.setService(new AuthorizationRADIUS(serverConfig));
    }  
    
    public Set<IAuthorizationPolicy> getPolicies()
    {
        // Returns a read-only live view, so later policy changes show through it.
        return Collections.unmodifiableSet(policies);
    }

    public Collection<AuthorizationRole> getRoles()
    {
        // Returns a live read-only view of the role map's values.
        return Collections.unmodifiableCollection(rolesByName.values());
    }

    public Collection<AuthorizationUser> getUsers()
    {
        // Unlike getRoles, returns a snapshot copy, so later changes (such as caching during
        // authorization) do not show in it.
        return Collections.unmodifiableList(new ArrayList<AuthorizationUser>(usersByName.values()));
    }

    public void setPolicies(Collection<IAuthorizationPolicy> policies)
    {
        // A null argument throws before anything is cleared, so the current policies are kept;
        // otherwise the set is fully replaced. The role and user setters below follow the same
        // rule.
        if (policies != null)
        {
            this.policies.clear();
            
            for (IAuthorizationPolicy policy : policies)
            {
                setPolicy(policy);
            }
        }
        else
        {
            throw new NullPointerException();
        }
    }

    public void setRoles(Collection<AuthorizationRole> roles)
    {
        if (roles != null)
        {
            rolesByName.clear();
            
            for (AuthorizationRole role : roles)
            {
                setRole(role);
            }
        }
        else
        {
            throw new NullPointerException();
        }
    }

    public void setUsers(Collection<AuthorizationUser> users)
    {
        if (users != null)
        {
            usersByName.clear();
            
            for (AuthorizationUser user : users)
            {
                setUser(user);
            }
        }
        else
        {
            throw new NullPointerException();
        }
    }

    public void setPolicy(IAuthorizationPolicy policy)
    {
        // Adds to a TreeSet, so a policy that the set's ordering counts as equal to an existing
        // one is not added.
        policies.add(policy);
    }

    public void setRole(AuthorizationRole role)
    {
        // Keyed by role name, so a role with an existing name replaces the old one.
        rolesByName.put(role.getRoleName(), role);
    }

    public void setUser(AuthorizationUser user)
    {
        // Replaces any user with the same name, then makes this manager that user's roles
        // provider.
        usersByName.put(user.getUserName(), user);
        user.setRolesProvider(this);
    }

    public void removePolicy(IAuthorizationPolicy policy)
    {
        policies.remove(policy);
    }

    public void removeRole(AuthorizationRole role)
    {
        // Removes by name only; users keep any role ids they already hold.
        rolesByName.remove(role.getRoleName());
    }

    public void removeUser(AuthorizationUser user)
    {
        usersByName.remove(user.getUserName());
    }

    public boolean getUseCachedCredentials()
    {
        return useCachedCredentials;
    }

    public void setUseCachedCredentials(boolean useCachedCredentials)
    {
        this.useCachedCredentials = useCachedCredentials;
    }

    public boolean getTryNextPolicyOnReject()
    {
        return tryNextPolicyOnReject;
    }

    public void setTryNextPolicyOnReject(boolean tryNextPolicyOnReject)
    {
        this.tryNextPolicyOnReject = tryNextPolicyOnReject;
    }


    public void setLoadedVersion(int loadedVersion)
    {
        this.loadedVersion = loadedVersion;
    }

    public int getLoadedVersion()
    {
        return loadedVersion;
    }

    /**
     * Lets the LOCAL backend look names up in this manager's live map, so users added later are
     * seen without reinstalling the service.
     */
    private class LocalAuthorization extends AuthorizationLOCAL
    {
        @Override
        protected AuthorizationUser getUser(String userName)
        {
            return usersByName.get(userName);
        }
    }
}
