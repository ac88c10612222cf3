/*
 * Represents the result of an InfluxDB connection test as nine shared enum instances with ordinals
 * 0 to 8. The protected constructor stores each instance in a static table under its ordinal, and
 * from_int uses that table to turn an integer read from the wire back into the matching instance,
 * so callers can switch on value() or compare against the constants.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/** 
 *	Generated from IDL enum "InfluxDbTestOperationResult".
 */

public class InfluxDbTestOperationResult
implements IDLEntity
{
	private        int __value;
	/**
	 * Must match the number of constants, since the table is sized from it and from_int
	 * bounds-checks against it.
	 */
	private static int __size = 9;
	/**
	 * Declared before the constants so the table exists when their constructors fill it.
	 */
	private static InfluxDbTestOperationResult[] __array = new InfluxDbTestOperationResult [__size];

	public static final int _ITOR_OK = 0;
	public static final InfluxDbTestOperationResult ITOR_OK = new InfluxDbTestOperationResult(_ITOR_OK);
	public static final int _ITOR_OPP_NOT_ALLOWED = 1;
	public static final InfluxDbTestOperationResult ITOR_OPP_NOT_ALLOWED = new InfluxDbTestOperationResult(_ITOR_OPP_NOT_ALLOWED);
	public static final int _ITOR_OPP_ERROR = 2;
	public static final InfluxDbTestOperationResult ITOR_OPP_ERROR = new InfluxDbTestOperationResult(_ITOR_OPP_ERROR);
	public static final int _ITOR_SSL_ERROR = 3;
	public static final InfluxDbTestOperationResult ITOR_SSL_ERROR = new InfluxDbTestOperationResult(_ITOR_SSL_ERROR);
	public static final int _ITOR_CONNECTION_NOT_ESTABLISHED = 4;
	public static final InfluxDbTestOperationResult ITOR_CONNECTION_NOT_ESTABLISHED = new InfluxDbTestOperationResult(_ITOR_CONNECTION_NOT_ESTABLISHED);
	public static final int _ITOR_CCERTIFICATE_NEEDS_CONFIRMATION = 5;
	public static final InfluxDbTestOperationResult ITOR_CCERTIFICATE_NEEDS_CONFIRMATION = new InfluxDbTestOperationResult(_ITOR_CCERTIFICATE_NEEDS_CONFIRMATION);
	public static final int _ITOR_AUTHENTICATION_FAILED = 6;
	public static final InfluxDbTestOperationResult ITOR_AUTHENTICATION_FAILED = new InfluxDbTestOperationResult(_ITOR_AUTHENTICATION_FAILED);
	public static final int _ITOR_WRONG_PROTOCOL = 7;
	public static final InfluxDbTestOperationResult ITOR_WRONG_PROTOCOL = new InfluxDbTestOperationResult(_ITOR_WRONG_PROTOCOL);
	public static final int _ITOR_NO_WRITE_PERMISSION = 8;
	public static final InfluxDbTestOperationResult ITOR_NO_WRITE_PERMISSION = new InfluxDbTestOperationResult(_ITOR_NO_WRITE_PERMISSION);


	public int value ()
	{
		return __value;
	}

	public static InfluxDbTestOperationResult from_int (int value)
	{
		if (value >= 0 && value < __size) {
			// For example, 6 returns ITOR_AUTHENTICATION_FAILED and 9 throws BAD_PARAM.
			return __array[value];
		} else {
			throw new BAD_PARAM();
		}
	}

	protected InfluxDbTestOperationResult (int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
