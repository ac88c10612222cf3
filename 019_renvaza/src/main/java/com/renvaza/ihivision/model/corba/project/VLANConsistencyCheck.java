/*
 * Models the VLAN consistency check states as a class with one shared instance per value, each
 * registered under its integer so that from_int maps a received number back to that instance.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * This enumeration shows the state of VLAN consistency checks
 */

public class VLANConsistencyCheck implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	/**
	 * The array is created before the constants below because each constant's constructor stores
	 * itself at its index during class initialisation.
	 */
	private static int __size = 3;
	private static  VLANConsistencyCheck __array[] = new  VLANConsistencyCheck [__size];

	public static final int _VCC_OK      = 0;
	public static final  VLANConsistencyCheck VCC_OK      = new  VLANConsistencyCheck (_VCC_OK);
	public static final int _VCC_ERROR   = 1;
	public static final  VLANConsistencyCheck VCC_ERROR   = new  VLANConsistencyCheck (_VCC_ERROR);
	public static final int _VCC_UNKNOWN = 2;
	public static final  VLANConsistencyCheck VCC_UNKNOWN = new  VLANConsistencyCheck (_VCC_UNKNOWN);

	public int value ()
	{
		return __value;
	}

	public static  VLANConsistencyCheck from_int (
		final int value)
	{
		// Example: from_int(1) returns VCC_ERROR, while from_int(3) or from_int(-1) throws
		// BAD_PARAM.
		if (value >= 0 && value < __size)
		{
			return __array[value];
		}
		else
		{
			throw new org.omg.CORBA.BAD_PARAM ();
		}
	}

	protected VLANConsistencyCheck (final int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
