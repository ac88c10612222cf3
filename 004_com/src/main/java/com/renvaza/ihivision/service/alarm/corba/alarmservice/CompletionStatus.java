/*
 * Represents the six IDL CompletionStatus values as shared singleton objects with matching int
 * constants. Each constant's constructor stores the instance in __array at its value, so from_int
 * is a plain array lookup and equal values always give the same instance.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

/**
* IDL enum CompletionStatus.
*/

public class CompletionStatus implements org.omg.CORBA.portable.IDLEntity {
	private int __value;

	/**
	 * Must equal the number of constants; it sets both the array length and the upper bound
	 * checked in from_int.
	 */
	private static int __size = 6;

	/**
	 * Declared above the constants so it exists when their initializers run; moved below them, the
	 * first constructor would hit a null array.
	 */
	private static com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus[] __array = new com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus[__size];

	public static final int _CS_NEW = 0;
	public static final com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus CS_NEW = new com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus(
			_CS_NEW);
	public static final int _CS_STARTED = 1;
	public static final com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus CS_STARTED = new com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus(
			_CS_STARTED);
	public static final int _CS_FINISHED_OK = 2;
	public static final com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus CS_FINISHED_OK = new com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus(
			_CS_FINISHED_OK);
	public static final int _CS_RETRYING = 3;
	public static final com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus CS_RETRYING = new com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus(
			_CS_RETRYING);
	public static final int _CS_FINISHED_ERROR = 4;
	public static final com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus CS_FINISHED_ERROR = new com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus(
			_CS_FINISHED_ERROR);
	public static final int _CS_UNSTARTABLE = 5;
	public static final com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus CS_UNSTARTABLE = new com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus(
			_CS_UNSTARTABLE);

	public int value() {
		return __value;
	}

	public static com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus from_int(
			int value) {
		// Accepts 0 to 5: for example 3 returns CS_RETRYING, while 6 or -1 throws BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected CompletionStatus(int value) {
		__value = value;
		__array[__value] = this;
	}
}
