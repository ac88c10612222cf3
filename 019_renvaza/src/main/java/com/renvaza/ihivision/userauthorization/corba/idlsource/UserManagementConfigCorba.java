/*
 * Data record grouping a whole user management setup: arrays of policies, roles and users,
 * together with one LDAP and one RADIUS server configuration.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
*	Generated from IDL definition of struct "UserManagementConfigCorba"
*/

public final class UserManagementConfigCorba
	implements org.omg.CORBA.portable.IDLEntity
{
	public UserManagementConfigCorba() {}
	/**
	 * All five fields default to null; the constructor stores the given arrays and structs as
	 * references, without copying them.
	 */
	public com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorba policies[] = null;
	public com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba roles[] = null;
	public com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba users[] = null;
	/**
	 * Each of these two fields holds a single server configuration, not an array like the three
	 * fields above.
	 */
	public com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba ldapConfig = null;
	public com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba radiusConfig = null;
	public UserManagementConfigCorba (com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorba[] _policies, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba[] _roles, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba[] _users, com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba _ldapConfig, com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba _radiusConfig)
	{
		policies = _policies;
		roles = _roles;
		users = _users;
		ldapConfig = _ldapConfig;
		radiusConfig = _radiusConfig;
	}
}
