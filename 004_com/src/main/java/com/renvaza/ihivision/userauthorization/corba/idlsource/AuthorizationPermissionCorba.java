/*
 * Represents the four permission values as fixed singleton instances, each holding its ordinal.
 * from_int maps a marshalled ordinal back to the shared instance, so instances can be compared
 * with ==.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

public class AuthorizationPermissionCorba
implements IDLEntity
{
	private int __value;
	private static int __size = 4;
	/**
	 * This must be declared before the constants: static fields initialize in textual order, so
	 * placed below them, each constructor would store into a null array.
	 */
	private static AuthorizationPermissionCorba[] __array
	= new AuthorizationPermissionCorba[__size];

	public static final int _Login = 0;
	public static final AuthorizationPermissionCorba Login = new AuthorizationPermissionCorba(_Login);
	public static final int _EditMode = 1;
	public static final AuthorizationPermissionCorba EditMode = new AuthorizationPermissionCorba (_EditMode);
	public static final int _UserMgmt = 2;
	public static final AuthorizationPermissionCorba UserMgmt = new AuthorizationPermissionCorba (_UserMgmt);
	public static final int _WebAccess = 3;
	public static final AuthorizationPermissionCorba WebAccess = new AuthorizationPermissionCorba (_WebAccess);

	public int value ()
	{
		return __value;
	}

	public static AuthorizationPermissionCorba from_int (int value)
	{
		// For example, from_int(2) returns UserMgmt, while 4 or -1 throws BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM ();
	}

	protected AuthorizationPermissionCorba (int value)
	{
		__value = value;
		__array[__value] = this;
	}

}
