/*
 * CORBA-style enumeration of two InfluxDB versions. Each constant registers itself in a static
 * array indexed by its int value, and from_int maps ints back to these shared instances.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * InfluxDB version.
 *
 */

public class InfluxDBVersion implements IDLEntity
{
	private        int __value;
	private static int __size = 2;
	/**
	 * __size and __array must stay declared above the constants: static fields initialise in
	 * textual order, and each constructor writes into __array.
	 */
	private static InfluxDBVersion[] __array = new InfluxDBVersion [__size];

	public static final int _IDBV_V18 = 0;
	public static final InfluxDBVersion IDBV_V18 = new InfluxDBVersion(_IDBV_V18);
	public static final int _IDBV_V2X = 1;
	public static final InfluxDBVersion IDBV_V2X = new InfluxDBVersion(_IDBV_V2X);

	public int value ()
	{
		return __value;
	}

	public static InfluxDBVersion from_int (int value)
	{
		// from_int(1) returns IDBV_V2X; -1 or 2 throws BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new BAD_PARAM ();
	}

	protected InfluxDBVersion (int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
