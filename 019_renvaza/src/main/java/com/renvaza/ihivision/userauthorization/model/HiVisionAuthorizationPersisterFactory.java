/*
 * Turns a stored permission name back into a HiVisionAuthorizationPermissions constant with
 * Enum.valueOf. The name must therefore be the constant name, such as EditMode, not its label
 * TOOLBAR_EDITMODE, and an unknown name throws IllegalArgumentException.
 */
package com.renvaza.ihivision.userauthorization.model;

import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.userauthorization.persistence.AuthorizationPersisterFactory;

public class HiVisionAuthorizationPersisterFactory extends AuthorizationPersisterFactory
{

// /////////////////////////////////////////////////////////////////////////////
//
// usage
//
// /////////////////////////////////////////////////////////////////////////////

  @Override
  public IAuthorizationPermission getPermission(final String permissionName)
  {
    return HiVisionAuthorizationPermissions.valueOf(permissionName);
  }

}
