/*
 * Models a three-valued IDL enumeration as fixed singleton instances, each registered under its
 * integer code so that from_int maps a wire code back to the shared instance.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * Enum class for idl enumeration<br>
 * {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult}.<br>
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em> 
 */
public class SnmpSetResult implements IDLEntity {
	private int value;
	private static int size = 3;
	/**
	 * Declared before the constants, because static initializers run in textual order and each
	 * constructor stores into this array.
	 */
	private static SnmpSetResult[] array = new SnmpSetResult[size];

	public static final int _SSR_SUCCESSFULLY_EXECUTED = 0;
	public static final SnmpSetResult SSR_SUCCESSFULLY_EXECUTED = new SnmpSetResult(_SSR_SUCCESSFULLY_EXECUTED);
	public static final int _SSR_ERROR_WHILE_EXECUTED = 1;
	public static final SnmpSetResult SSR_ERROR_WHILE_EXECUTED = new SnmpSetResult(_SSR_ERROR_WHILE_EXECUTED);
	public static final int _SSR_NOT_EXECUTED = 2;
	public static final SnmpSetResult SSR_NOT_EXECUTED = new SnmpSetResult(_SSR_NOT_EXECUTED);

	public int value () {
		return (this.value);
	}

	public static SnmpSetResult from_int (int value) {
		// Codes outside 0 to 2, such as 3 or -1, raise BAD_PARAM instead of an index error.
		if (value >= 0 && value < size) {
			return (array[value]);
		}
		else {
			throw new BAD_PARAM ();
		}
	}

	protected SnmpSetResult (int value) {
		this.value = value;
		// After this, from_int(1) returns the same SSR_ERROR_WHILE_EXECUTED instance, so ==
		// comparison holds.
		SnmpSetResult.array[this.value] = this;
	}
}
