/*
 * Enumeration of five licensing kinds, each a singleton stored under its int code. Values can
 * therefore be compared by identity and rebuilt from a code with from_int.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class LicensingType implements IDLEntity {
	// constructor
	protected LicensingType(int value) {
		__value = value;
		// Registers the instance under its code. This requires __array to exist already, which
		// holds because __size and __array are declared above the constants and static fields
		// initialize in textual order.
		__array[__value] = this;
	}

	// instance variables
	private int __value;
	private static int __size = 5;
	private static LicensingType[] __array = new LicensingType[__size];

	public int value() {
		return __value;
	}

	public static LicensingType from_int(int value) {
		// Valid codes run from 0 to 4. For example, from_int(2) returns LT_Evaluation, while -1 or
		// 5 throws BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new BAD_PARAM();
	}

	// constants
	public final static int _LT_Demo = 0;
	public final static LicensingType LT_Demo = new LicensingType(_LT_Demo);
	public final static int _LT_Permanent = 1;
	public final static LicensingType LT_Permanent = new LicensingType(
			_LT_Permanent);
	public final static int _LT_Evaluation = 2;
	public final static LicensingType LT_Evaluation = new LicensingType(
			_LT_Evaluation);
	public final static int _LT_Employee = 3;
	public final static LicensingType LT_Employee = new LicensingType(
			_LT_Employee);
	public final static int _LT_Unlicensed = 4;
	public final static LicensingType LT_Unlicensed = new LicensingType(
			_LT_Unlicensed);
}
