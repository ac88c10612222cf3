/*
 * Contract for the user-management kernel. It covers checking whether a setup is active,
 * authorizing credentials against the stored or a candidate configuration, swapping LDAP and
 * RADIUS server settings, and editing policies, roles, users and two behaviour flags. As an
 * IAuthRolesProvider, an implementation can be handed to users and server configs as their source
 * of roles, which AuthorizationManager does in setUser and in its server-config setters.
 */
package com.renvaza.common.userauthorization.kernel;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IAuthorizationManager extends IAuthRolesProvider
{
    boolean isUserMgmtActive();
    boolean isUserMgmtActive(UserManagementConfig configuration);
    
    AuthorizationUser authorizeUser(UserCredentials credentials);
    /**
     * The overload taking a configuration evaluates that configuration instead of the stored
     * state; AuthorizationManager does this through AuthorizationTester without caching or
     * persisting.
     */
    AuthorizationUser authorizeUser(UserCredentials credentials, UserManagementConfig configuration);

    List<AuthorizationProtocols> getAvailableProtocols();
    
    LdapServerConfig getLdapServerConfig();
    void setLdapServerConfig(LdapServerConfig serverConfig);

    RadiusServerConfig getRadiusServerConfig();
    void setRadiusServerConfig(RadiusServerConfig serverConfig);  
    
    Set<IAuthorizationPolicy> getPolicies();
    Collection<AuthorizationRole> getRoles();
    Collection<AuthorizationUser> getUsers();
    
    void setPolicies(Collection<IAuthorizationPolicy> policies);
    void setRoles(Collection<AuthorizationRole> roles);
    void setUsers(Collection<AuthorizationUser> users);
    
    void setPolicy(IAuthorizationPolicy policy);
    void setRole(AuthorizationRole role);
    void setUser(AuthorizationUser user);
    
    void removePolicy(IAuthorizationPolicy policy);
    void removeRole(AuthorizationRole role);
    void removeUser(AuthorizationUser user);
    
    boolean getUseCachedCredentials();
    void setUseCachedCredentials(boolean useCachedCredentials);

    boolean getTryNextPolicyOnReject();
    void setTryNextPolicyOnReject(boolean tryNextPolicyOnReject);

    /**
     * Version number recorded for loaded data; AuthorizationManager only stores and returns it.
     */
    void setLoadedVersion(int version);
    int getLoadedVersion();
}
