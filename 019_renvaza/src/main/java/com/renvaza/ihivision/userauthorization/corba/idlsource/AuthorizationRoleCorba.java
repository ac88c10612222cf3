/*
 * Data structure for a role: an id, a name and an array of permissions, carried whole in CORBA
 * requests and replies.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationRoleCorba.java .
*/

public final class AuthorizationRoleCorba implements IDLEntity
{
  public String roleId = null;
  public String roleName = null;
  public AuthorizationPermissionCorba permissions[] = null;

  public AuthorizationRoleCorba ()
  {
  } // ctor

  /**
   * Stores the given permissions array reference itself, so later changes by the caller show
   * through this role.
   */
  public AuthorizationRoleCorba (String _roleId, String _roleName, AuthorizationPermissionCorba[] _permissions)
  {
    roleId = _roleId;
    roleName = _roleName;
    permissions = _permissions;
  } // ctor

} // class AuthorizationRoleCorba
