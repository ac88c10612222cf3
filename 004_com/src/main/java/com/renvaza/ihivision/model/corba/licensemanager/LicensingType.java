/*
 * Represents a five-member IDL enumeration as fixed shared objects, one for each ordinal from 0 to
 * 4. Each constructor call stores its new instance in __array at its ordinal. from_int can then
 * map a wire integer back to that same instance, so instances can be compared by identity.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

public class LicensingType implements org.omg.CORBA.portable.IDLEntity {
	private int __value;
	private static int __size = 5;
	/**
	 * __size and __array are declared before the constants so the array exists when the constants'
	 * initializers run the constructor; declared after them, the constructor would store into a
	 * null array.
	 */
	private static LicensingType[] __array = new LicensingType[__size];

	public static final int _LT_Demo = 0;
	public static final LicensingType LT_Demo = new LicensingType(_LT_Demo);

	public static final int _LT_Permanent = 1;
	public static final LicensingType LT_Permanent = new LicensingType(_LT_Permanent);

	public static final int _LT_Evaluation = 2;
	public static final LicensingType LT_Evaluation = new LicensingType(_LT_Evaluation);

	public static final int _LT_Employee = 3;
	public static final LicensingType LT_Employee = new LicensingType(_LT_Employee);

	public static final int _LT_Unlicensed = 4;
	public static final LicensingType LT_Unlicensed = new LicensingType(_LT_Unlicensed);

	public int value() {
		return __value;
	}

	/**
	 * For example, 2 returns LT_Evaluation, while 5 or -1 throws BAD_PARAM.
	 */
	public static LicensingType from_int(int value) {
		if (value >= 0 && value < __size) {
			return __array[value];
		} else {
			throw new org.omg.CORBA.BAD_PARAM();
		}
	}

	protected LicensingType(int value) {
		__value = value;
		__array[__value] = this;
	}
}
