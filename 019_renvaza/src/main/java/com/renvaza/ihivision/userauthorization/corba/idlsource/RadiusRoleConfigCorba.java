/*
 * Data record pairing a role id with a vendor attribute string for RADIUS role mapping; both
 * fields start null under the no-argument constructor.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
*	Generated from IDL definition of struct "RadiusRoleConfigCorba"
*/

public final class RadiusRoleConfigCorba
	implements org.omg.CORBA.portable.IDLEntity
{
	public RadiusRoleConfigCorba() {}
	public java.lang.String roleId = null;
	public java.lang.String vendorAttribute = null;
	public RadiusRoleConfigCorba (java.lang.String _roleId, java.lang .String _vendorAttribute)
	{
		roleId = _roleId;
		vendorAttribute = _vendorAttribute;
	}
}
