/*
 * Enum-style class with two fixed instances, RT_PDF (0) and RT_XLS (1). Each one is registered in
 * a lookup array so that from_int can map wire values back to the instances.
 */
package com.renvaza.ihivision.model.corba.reporting;

//*
//* This enumeration defines the report types.
//*
public class ReportType implements org.omg.CORBA.portable.IDLEntity {

	private int __value;
	private static int __size = 2;
	private static ReportType[] __array = new ReportType[__size];

	public final static int _RT_PDF = 0;
	public final static ReportType RT_PDF = new ReportType(_RT_PDF);
	public final static int _RT_XLS = 1;
	public final static ReportType RT_XLS = new ReportType(_RT_XLS);

	public int value() {
		return __value;
	}

	public static ReportType from_int(int value) {
		// For example, from_int(1) returns RT_XLS, while 2 or -1 throws BAD_PARAM.
		if (value >= 0 && value < __size) {
			return __array[value];
		} else {
			throw new org.omg.CORBA.BAD_PARAM();
		}
	}

	protected ReportType(int value) {
		__value = value;
		__array[__value] = this;
	}

}
