/*
 * Data record for one RADIUS server: host, secret string, accounting and authentication ports, the
 * vendor and type ids of the group member attribute, and an array of role mappings.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
*	Generated from IDL definition of struct "RadiusServerConfigCorba"
*/

public final class RadiusServerConfigCorba
	implements org.omg.CORBA.portable.IDLEntity
{
	public RadiusServerConfigCorba() {}
	public java.lang.String host = null;
	public java.lang.String secret = null;
	public int accPortNumber = 0;
	public int authPortNumber = 0;
	public int groupMemberAttrVendorId = 0;
	public int groupMemberAttrTypeId = 0;
	/**
	 * Defaults to null; RadiusServerConfigCorbaHelper.write needs it non-null, even if it is
	 * empty.
	 */
	public RadiusRoleConfigCorba rolesConfig[] = null;
	public RadiusServerConfigCorba (java.lang.String _host, java.lang .String _secret, int _accPortNumber, int _authPortNumber, int _groupMemberAttrVendorId, int _groupMemberAttrTypeId, RadiusRoleConfigCorba[] _rolesConfig)
	{
		host = _host;
		secret = _secret;
		accPortNumber = _accPortNumber;
		authPortNumber = _authPortNumber;
		groupMemberAttrVendorId = _groupMemberAttrVendorId;
		groupMemberAttrTypeId = _groupMemberAttrTypeId;
		rolesConfig = _rolesConfig;
	}
}
