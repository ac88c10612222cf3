/*
 * Plain data record for one LDAP role mapping: a role id paired with a relative common name and a
 * full distinguished name, all three null after the no-argument constructor.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
*	Generated from IDL definition of struct "LdapRoleConfigCorba"
*/

public final class LdapRoleConfigCorba
	implements org.omg.CORBA.portable.IDLEntity
{
	public LdapRoleConfigCorba() {}
	public java.lang.String roleId = null;
	public java.lang.String roleRdnCommonName = null;
	public java.lang.String roleDistinguishedName = null;
	public LdapRoleConfigCorba (java.lang.String _roleId, java.lang.String _roleRdnCommonName, java.lang.String _roleDistinguishedName)
	{
		roleId = _roleId;
		roleRdnCommonName = _roleRdnCommonName;
		roleDistinguishedName = _roleDistinguishedName;
	}
}
