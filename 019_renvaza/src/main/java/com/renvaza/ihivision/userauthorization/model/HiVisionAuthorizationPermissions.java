/*
 * Defines the fixed set of application permissions. Each one carries a label string and a set of
 * permissions it directly implies, and all of them are added to the all-permissions role when the
 * enum class initializes. The implications form chains: UserMgmt implies EditMode, which implies
 * Login, and WebAccess implies Login.
 */
package com.renvaza.ihivision.userauthorization.model;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.utils.collectionstuff.ArraySet;

import java.util.Arrays;
import java.util.Set;

public enum HiVisionAuthorizationPermissions implements IAuthorizationPermission
{

// /////////////////////////////////////////////////////////////////////////////
//
// construction
//
// /////////////////////////////////////////////////////////////////////////////

  Login("CM_LOGIN"),
  EditMode("TOOLBAR_EDITMODE", HiVisionAuthorizationPermissions.Login),
  UserMgmt("USM_USER_MANAGEMENT", HiVisionAuthorizationPermissions.EditMode),
  WebAccess("WEB_ACCESS", HiVisionAuthorizationPermissions.Login);

  /**
   * Wraps the varargs implications in an ArraySet, and Login passes none, so its set is empty. A
   * constant can only list constants declared before it, because referring to a later one is an
   * illegal forward reference.
   */
  private HiVisionAuthorizationPermissions(final String label, final IAuthorizationPermission ... implicitPermissions)
  {
    this.label = label;
    this.implicitPermissions = new ArraySet<IAuthorizationPermission>(Arrays.asList(implicitPermissions));
  }

  // registers every permission with the role that holds all permissions
  static
  {
    // Runs after all four constants are constructed, so values() already returns every one of
    // them.
    for (final IAuthorizationPermission permission : HiVisionAuthorizationPermissions.values())
    {
      AuthorizationRole.ALL_PERMISSIONS.addPermission(permission);
    }
  }

// /////////////////////////////////////////////////////////////////////////////
//
// usage
//
// /////////////////////////////////////////////////////////////////////////////

  @Override
  public Set<IAuthorizationPermission> getImplicitPermissions()
  {
    return implicitPermissions;
  }

  @Override
  public String getLabel()
  {
    return label;
  }

// /////////////////////////////////////////////////////////////////////////////
//
// implementation
//
// /////////////////////////////////////////////////////////////////////////////

  private final Set<IAuthorizationPermission> implicitPermissions;
  private final String label;

}
