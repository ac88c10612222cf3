/*
 * Represents five permission values as an enumeration. Each value has an int code, an
 * underscore-prefixed constant holding that code, and one shared instance. Each constructor call
 * stores the new instance in a static table at its code. from_int can therefore map a code back to
 * that single instance, and instances compare correctly with ==.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class AuthorizationPermissionCorba
  implements IDLEntity
{
  private int value;
  /**
   * size and array are declared before the constants, so they are initialized first. The
   * constructor writes into array during class initialization and would fail if array were still
   * null.
   */
  private static int size = 5;
  private static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba [] array = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba [
    com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba.size];

  public int value ()
  {
    return this.value;
  }

  public static final int _Login = 0;
  public static final com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba Login = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba (
    _Login);
  public static final int _EditMode = 1;
  public static final com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba EditMode = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba (
    _EditMode);
  public static final int _UserMgmt = 2;
  public static final com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba UserMgmt = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba (
    _UserMgmt);
  public static final int _WebAccess = 3;
  public static final com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba WebAccess = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba (
    _WebAccess);
  public static final int _ConfigExtApps = 4;
  public static final com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba ConfigExtApps = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba (
    _ConfigExtApps);

  /**
   * Only codes 0 through 4 are accepted. For example, from_int(2) returns UserMgmt, while
   * from_int(5) or from_int(-1) throws BAD_PARAM.
   */
  public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba from_int (int value)
  {
    if (value >= 0 && value < com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba.size)
      return com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba.array [value];
    else
      throw new BAD_PARAM ();
  }

  /**
   * A code at or above size raises ArrayIndexOutOfBoundsException on the store below. Adding a
   * constant therefore also needs size raised, or class initialization fails.
   */
  protected AuthorizationPermissionCorba (int value)
  {
    this.value = value;
    com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba.array [this.value] = this;
  }

} // class AuthorizationPermissionCorba
