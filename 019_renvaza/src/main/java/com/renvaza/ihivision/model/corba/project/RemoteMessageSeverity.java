/*
 * Defines a three-value CORBA enum in which each constant registers itself in a shared lookup
 * array, so from_int maps a wire integer back to the same instance.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class RemoteMessageSeverity implements IDLEntity {
	
	private int __value;
	
	private static int __size = 3;
	/**
	 * Declared before the constants so the array exists when their constructors store into it
	 * during static initialization.
	 */
	private static RemoteMessageSeverity[] __array = new RemoteMessageSeverity[__size];
	
	public static final int _RMS_INFO = 0;
	public static final RemoteMessageSeverity RMS_INFO = new RemoteMessageSeverity(_RMS_INFO);
	public static final int _RMS_WARNING = 1;
	public static final RemoteMessageSeverity RMS_WARNING = new RemoteMessageSeverity(_RMS_WARNING);
	public static final int _RMS_ERROR = 2;
	public static final RemoteMessageSeverity RMS_ERROR = new RemoteMessageSeverity(_RMS_ERROR);
	
	public int value() {
		return __value;
	}
	
	public static RemoteMessageSeverity from_int(int value) {
		// Only 0 to 2 are accepted, e.g. from_int(1) returns RMS_WARNING and from_int(3) throws
		// BAD_PARAM.
		if (value >= 0 && value < __size)
		return __array[value];
		else
		throw new BAD_PARAM();
	}
	
	protected RemoteMessageSeverity(int value) {
		__value = value;
		__array[__value] = this;
	}
	
}
