/*
 * Data record holding the settings for one LDAP server: domain, host, port, a secure flag, login
 * and search patterns, the group member attribute, domain component and organizational unit names,
 * and an array of role mappings.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
*	Generated from IDL definition of struct "LdapServerConfigCorba"
*/

public final class LdapServerConfigCorba
	implements org.omg.CORBA.portable.IDLEntity
{
	public LdapServerConfigCorba() {}
	public java.lang.String domainName = null;
	public java.lang.String host = null;
	/**
	 * portNumber and secure default to 0 and false; every string field and rolesConfig default to
	 * null.
	 */
	public int portNumber = 0;
	public boolean secure = false;
	public java.lang.String loginUserPattern = null;
	public java.lang.String userSearchAttr = null;
	public java.lang.String userSearchPattern = null;
	public java.lang.String groupMemberAttr = null;
	public java.lang.String rdnDomainComponent = null;
	public java.lang.String rdnOrganizationalUnit = null;
	/**
	 * Must be non-null, though it may be empty, before LdapServerConfigCorbaHelper.write runs,
	 * because write reads its length.
	 */
	public com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorba rolesConfig[] = null;
	public LdapServerConfigCorba (java.lang.String _domainName, java.lang.String _host, int _portNumber, boolean _secure, java.lang.String _loginUserPattern, java.lang.String _userSearchAttr, java.lang.String _userSearchPattern, java.lang.String _groupMemberAttr, java.lang.String _rdnDomainComponent, java.lang.String _rdnOrganizationalUnit, com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorba[] _rolesConfig)
	{
		domainName = _domainName;
		host = _host;
		portNumber = _portNumber;
		secure = _secure;
		loginUserPattern = _loginUserPattern;
		userSearchAttr = _userSearchAttr;
		userSearchPattern = _userSearchPattern;
		groupMemberAttr = _groupMemberAttr;
		rdnDomainComponent = _rdnDomainComponent;
		rdnOrganizationalUnit = _rdnOrganizationalUnit;
		rolesConfig = _rolesConfig;
	}
}
