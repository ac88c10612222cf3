/*
 * Plain data carrier for one user as sent over CORBA: ID, name, an integer password digest,
 * protocol and the IDs of assigned roles. AuthorizationUserCorbaHelper marshals these fields in
 * declaration order.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

//-- Authorization user management structure
public final class AuthorizationUserCorba implements org.omg.CORBA.portable.IDLEntity
{
  public String userId = null;
  public String userName = null;
  public int passwordDigest = 0;
  public com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba protocol = null;
  /**
   * Starts null; AuthorizationUserCorbaHelper.write reads rolesIds.length, so this must hold an
   * array, empty for a user without roles, before the user is written.
   */
  public String rolesIds[] = null;

  public AuthorizationUserCorba ()
  {
  } // ctor

  /**
   * Stores the arguments as given; the rolesIds array is shared with the caller, not copied.
   */
  public AuthorizationUserCorba (String _userId, String _userName, int _passwordDigest, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba _protocol, String _rolesIds[])
  {
    userId = _userId;
    userName = _userName;
    passwordDigest = _passwordDigest;
    protocol = _protocol;
    rolesIds = _rolesIds;
  } // ctor

} // class AuthorizationUserCorba
