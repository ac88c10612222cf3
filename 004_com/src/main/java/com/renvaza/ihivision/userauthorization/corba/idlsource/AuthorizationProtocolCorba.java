/*
 * Represents the three protocol values LDAP, RADIUS and _LOCAL as singleton instances indexed by
 * ordinal, and maps a marshalled ordinal back to its instance through from_int.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

public class AuthorizationProtocolCorba
implements IDLEntity
{
	private int __value;
	private static int __size = 3;
	private static AuthorizationProtocolCorba[] __array
	= new AuthorizationProtocolCorba[__size];

	public static final int _LDAP = 0;
	public static final AuthorizationProtocolCorba LDAP = new AuthorizationProtocolCorba(_LDAP);
	public static final int _RADIUS = 1;
	public static final AuthorizationProtocolCorba RADIUS = new AuthorizationProtocolCorba (_RADIUS);
	public static final int __LOCAL = 2;
	public static final AuthorizationProtocolCorba _LOCAL = new AuthorizationProtocolCorba (__LOCAL);

	public int value ()
	{
		return __value;
	}

	public static AuthorizationProtocolCorba from_int (int value)
	{
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM ();
	}

	/**
	 * Each constructor registers its instance in __array at its ordinal, and from_int returns from
	 * there; for example, from_int(1) yields RADIUS and from_int(3) throws BAD_PARAM.
	 */
	protected AuthorizationProtocolCorba (int value)
	{
		__value = value;
		__array[__value] = this;
	}

}
