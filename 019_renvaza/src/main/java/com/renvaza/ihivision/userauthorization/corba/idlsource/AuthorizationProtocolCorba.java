/*
 * Enumeration of the three authorization protocols, LDAP, RADIUS and _LOCAL, each a singleton
 * instance holding an int that from_int maps back through a shared array.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationProtocolCorba.java .
*/

public class AuthorizationProtocolCorba implements IDLEntity 
{
  private        int __value;
  private static int __size = 3;
  private static AuthorizationProtocolCorba[] __array = new AuthorizationProtocolCorba [__size];

  public static final int _LDAP = 0;
  public static final AuthorizationProtocolCorba LDAP = new AuthorizationProtocolCorba(_LDAP);
  public static final int _RADIUS = 1;
  public static final AuthorizationProtocolCorba RADIUS = new AuthorizationProtocolCorba(_RADIUS);
  /**
   * The int constant is __LOCAL and the instance is _LOCAL, one underscore apart, unlike the other
   * two pairs.
   */
  public static final int __LOCAL = 2;
  public static final AuthorizationProtocolCorba _LOCAL = new AuthorizationProtocolCorba(__LOCAL);

  public int value ()
  {
    return __value;
  }

  /**
   * Since __size is 3, from_int(1) returns RADIUS, while -1 or 3 throws BAD_PARAM.
   */
  public static AuthorizationProtocolCorba from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new BAD_PARAM ();
  }

  protected AuthorizationProtocolCorba (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class AuthorizationProtocolCorba
