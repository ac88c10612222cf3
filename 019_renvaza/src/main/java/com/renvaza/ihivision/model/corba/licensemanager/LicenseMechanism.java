/*
 * CORBA-style enumeration of two license mechanisms. The constructor stores each constant in a
 * static array at its int value, so from_int can return the shared instance for 0 or 1.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * License mechanism.
 *
 */

public class LicenseMechanism implements IDLEntity
{
	private        int __value;
	private static int __size = 2;
	/**
	 * The array and its size must be initialised before the constants below, because static
	 * initialisation runs top to bottom and the constructor fills this array.
	 */
	private static LicenseMechanism[] __array = new LicenseMechanism [__size];

	public static final int _LT_Classic = 0;
	public static final LicenseMechanism LT_Classic = new LicenseMechanism(_LT_Classic);
	public static final int _LT_Belden = 1;
	public static final LicenseMechanism LT_Belden = new LicenseMechanism(_LT_Belden);

	public int value ()
	{
		return __value;
	}

	public static LicenseMechanism from_int (int value)
	{
		// from_int(0) yields LT_Classic; any value outside 0..1 raises BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new BAD_PARAM ();
	}

	protected LicenseMechanism (int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
