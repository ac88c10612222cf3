/*
 * Declares the operations of the authorization manager interface, shared by the client-side
 * reference type AuthorizationManagerCorba and the server-side AuthorizationManagerCorbaPOA, whose
 * _invoke reads each operation's arguments from the request and calls the matching method here.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorbaOperations.java .
*/

public interface AuthorizationManagerCorbaOperations 
{
  boolean isUserMgmtActive ();
  /**
   * The Test variants receive a UserManagementConfigCorba as an extra argument; _invoke reads it
   * from the request after any credentials.
   */
  boolean isUserMgmtActiveTest (UserManagementConfigCorba config);
  AuthorizationUserCorba authorizeUser (String userName, String userPassword);
  AuthorizationUserCorba authorizeUserTest (UserCredentialsCorba credentials, UserManagementConfigCorba config);
  AuthorizationProtocolCorba[] getAvailableProtocols ();
  LdapServerConfigCorba getLdapServerConfig ();
  void setLdapServerConfig (LdapServerConfigCorba ldapServerConfig);
  RadiusServerConfigCorba getRadiusServerConfig ();
  void setRadiusServerConfig (RadiusServerConfigCorba radiusServerConfig);
  AuthorizationPolicyCorba[] getPolicies ();
  AuthorizationRoleCorba[] getRoles ();
  AuthorizationUserCorba[] getUsers ();
  /**
   * Plural setters take a whole array, while setPolicy, setRole, setUser and the remove methods
   * each take a single element.
   */
  void setPolicies (AuthorizationPolicyCorba[] policies);
  void setRoles (AuthorizationRoleCorba[] roles);
  void setUsers (AuthorizationUserCorba[] users);
  void setPolicy (AuthorizationPolicyCorba policy);
  void setRole (AuthorizationRoleCorba role);
  void setUser (AuthorizationUserCorba user);
  void removePolicy (AuthorizationPolicyCorba policy);
  void removeRole (AuthorizationRoleCorba role);
  void removeUser (AuthorizationUserCorba user);
} // interface AuthorizationManagerCorbaOperations
