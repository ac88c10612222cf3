/*
 * Declares the authorization manager's operations that a servant must implement.
 * AuthorizationManagerCorbaPOA implements this interface. Its _invoke reads each operation's
 * arguments from the request, calls the matching method here by operation name, and writes any
 * result into the reply. isUserMgmtActiveTest and authorizeUserTest take a caller-supplied
 * UserManagementConfigCorba, while their plain counterparts take none.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public interface AuthorizationManagerCorbaOperations
{
  boolean isUserMgmtActive ();

  boolean isUserMgmtActiveTest (UserManagementConfigCorba config);

  /**
   * The skeleton reads the name and then the password as wide strings before calling this method.
   */
  AuthorizationUserCorba authorizeUser (String userName, String userPassword);

  AuthorizationUserCorba authorizeUserTest (UserCredentialsCorba userCredentials, UserManagementConfigCorba config);

  AuthorizationProtocolCorba [] getAvailableProtocols ();

  LdapServerConfigCorba getLdapServerConfig ();

  void setLdapServerConfig (LdapServerConfigCorba ldapConfig);

  RadiusServerConfigCorba getRadiusServerConfig ();

  void setRadiusServerConfig (RadiusServerConfigCorba radiusConfig);

  AuthorizationPolicyCorba [] getPolicies ();

  AuthorizationRoleCorba [] getRoles ();

  AuthorizationUserCorba [] getUsers ();

  void setPolicies (AuthorizationPolicyCorba [] policies);

  void setRoles (AuthorizationRoleCorba [] roles);

  void setUsers (AuthorizationUserCorba [] users);

  void setPolicy (AuthorizationPolicyCorba policy);

  void setRole (AuthorizationRoleCorba role);

  void setUser (AuthorizationUserCorba user);

  void removePolicy (AuthorizationPolicyCorba policy);

  void removeRole (AuthorizationRoleCorba role);

  void removeUser (AuthorizationUserCorba user);

  boolean getUseCachedCredentials ();

  void setUseCachedCredentials (boolean enable);

  boolean getTryNextPolicyOnReject ();

  void setTryNextPolicyOnReject (boolean enable);

  /**
   * The version travels as a CORBA long, a 32-bit value, so every Java int arrives unchanged.
   */
  void setLoadedVersion (int loadedVersion);

  int getLoadedVersion ();

}
