/*
 * Models the VLAN check states as a class with one shared instance per value, each registered
 * under its integer so that from_int maps a received number back to that instance.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * This enumeration shows the state of VLAN checks
 */

public class VLANCheck implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	/**
	 * The array is created before the constants below because each constant's constructor stores
	 * itself at its index during class initialisation.
	 */
	private static int __size = 4;
	private static  VLANCheck __array[] = new  VLANCheck [__size];

	public static final int _VC_OK            = 0;
	public static final  VLANCheck VC_OK           = new  VLANCheck (_VC_OK);
	public static final int _VC_INCONSISTENT = 1;
	public static final  VLANCheck VC_INCONSISTENT = new  VLANCheck (_VC_INCONSISTENT);
	public static final int _VC_ERROR        = 2;
	public static final  VLANCheck VC_ERROR        = new  VLANCheck (_VC_ERROR);
	public static final int _VC_UNKNOWN      = 3;
	public static final  VLANCheck VC_UNKNOWN      = new  VLANCheck (_VC_UNKNOWN);

	public int value ()
	{
		return __value;
	}

	public static  VLANCheck from_int (final int value)
	{
		// Example: from_int(2) returns VC_ERROR, while from_int(4) or from_int(-1) throws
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

	protected VLANCheck (final int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
