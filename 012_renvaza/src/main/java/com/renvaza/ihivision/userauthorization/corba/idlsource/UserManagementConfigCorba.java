/*
 * Bundles a whole user-management configuration into one value. It holds policies, roles, users,
 * LDAP and RADIUS server settings, and two flags. It is read from requests as the argument of the
 * manager's and service's test operations.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

public final class UserManagementConfigCorba
  implements IDLEntity
{
  // Constructors
  public UserManagementConfigCorba ()
  {
  } // ctor

  /**
   * Stores the given arrays and objects by reference without copying, so later changes to the
   * caller's arrays show through this instance.
   */
  public UserManagementConfigCorba (AuthorizationPolicyCorba[] _policies, AuthorizationRoleCorba[] _roles,
                                    AuthorizationUserCorba[] _users, LdapServerConfigCorba _ldapConfig, RadiusServerConfigCorba _radiusConfig, boolean _useCachedCredentials,
                                    boolean _tryNextPolicyOnReject)
  {
    policies = _policies;
    roles = _roles;
    users = _users;
    ldapConfig = _ldapConfig;
    radiusConfig = _radiusConfig;
    useCachedCredentials = _useCachedCredentials;
    tryNextPolicyOnReject = _tryNextPolicyOnReject;
  } // ctor

  // Public attributes
  public AuthorizationPolicyCorba[] policies = null;
  public AuthorizationRoleCorba[] roles = null;
  public AuthorizationUserCorba[] users = null;
  public LdapServerConfigCorba ldapConfig = null;
  public RadiusServerConfigCorba radiusConfig = null;
  /**
   * With the no-argument constructor, both flags stay false and every reference field stays null
   * until assigned.
   */
  public boolean useCachedCredentials = false;
  public boolean tryNextPolicyOnReject = false;
} // final class UserManagementConfigCorba
