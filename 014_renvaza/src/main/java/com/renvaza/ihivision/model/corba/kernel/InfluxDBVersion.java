/*
 * Represents a two-value CORBA enum as a class whose constants each register themselves, by int
 * code, in a static array that from_int reads to turn a wire code back into the shared constant.
 */
package com.renvaza.ihivision.model.corba.kernel;

/**
*	Generated from IDL enum "InfluxDBVersion".
*/

public class InfluxDBVersion
	implements org.omg.CORBA.portable.IDLEntity
{
	private        int __value;
	private static int __size = 2;
	/**
	 * Must stay above the constants: static fields initialize in textual order, so the
	 * constructors need this array to already exist.
	 */
	private static InfluxDBVersion[] __array = new InfluxDBVersion [__size];

	public static final int _IDBV_V18 = 0;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion IDBV_V18 = new com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion(_IDBV_V18);
	public static final int _IDBV_V2X = 1;
	public static final com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion IDBV_V2X = new com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion(_IDBV_V2X);

	public int value()
	{
		return __value;
	}

	public static com.renvaza.ihivision.model.corba.kernel.InfluxDBVersion from_int(int value)
	{
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected InfluxDBVersion (int value)
	{
		__value = value;
		__array[__value] = this;
	}

}// InfluxDBVersion
