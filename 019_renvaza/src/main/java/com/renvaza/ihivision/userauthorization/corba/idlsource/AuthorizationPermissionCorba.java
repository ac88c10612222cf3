/*
 * Enumeration of the four authorization permissions in the CORBA enum style: each constant is a
 * singleton instance carrying an int, and from_int maps an int back to that instance through a
 * shared lookup array.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPermissionCorba.java .
*/

public class AuthorizationPermissionCorba implements IDLEntity 
{
  private        int __value;
  private static int __size = 4;
  /**
   * __size and __array are declared before the constants so the array already exists when each
   * constant's constructor stores itself into it.
   */
  private static AuthorizationPermissionCorba[] __array = new AuthorizationPermissionCorba [__size];

  public static final int _Login = 0;
  public static final AuthorizationPermissionCorba Login = new AuthorizationPermissionCorba(_Login);
  public static final int _EditMode = 1;
  public static final AuthorizationPermissionCorba EditMode = new AuthorizationPermissionCorba(_EditMode);
  public static final int _UserMgmt = 2;
  public static final AuthorizationPermissionCorba UserMgmt = new AuthorizationPermissionCorba(_UserMgmt);
  public static final int _WebAccess = 3;
  public static final AuthorizationPermissionCorba WebAccess = new AuthorizationPermissionCorba(_WebAccess);

  public int value ()
  {
    return __value;
  }

  /**
   * from_int(2) returns UserMgmt; any value below 0 or at least 4 throws BAD_PARAM.
   */
  public static AuthorizationPermissionCorba from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM ();
  }

  protected AuthorizationPermissionCorba (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class AuthorizationPermissionCorba
