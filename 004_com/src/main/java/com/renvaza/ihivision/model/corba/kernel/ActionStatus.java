/*
 * Defines five ActionStatus singletons, each carrying an int code from 0 to 4, and maps a code
 * back to its shared instance through from_int.
 */
package com.renvaza.ihivision.model.corba.kernel;

public class ActionStatus implements org.omg.CORBA.portable.IDLEntity
{
	private int value;
	private static int size = 5;
	/**
	 * Created before the constants because static initializers run in textual order, and each
	 * constructor stores itself in this array.
	 */
	private static ActionStatus[] enumArray = new ActionStatus[size];

	public static final int _SS_OK = 0;
	public static final ActionStatus SS_OK = new ActionStatus(_SS_OK);
	public static final int _SS_FILE_EXISTS = 1;
	public static final ActionStatus SS_FILE_EXISTS = new ActionStatus(_SS_FILE_EXISTS);
	public static final int _SS_DB_VERSION_NOT_SUPPORTED = 2;
	public static final ActionStatus SS_DB_VERSION_NOT_SUPPORTED = new ActionStatus(_SS_DB_VERSION_NOT_SUPPORTED);
	public static final int _SS_FILE_ERROR = 3;
	public static final ActionStatus SS_FILE_ERROR = new ActionStatus(_SS_FILE_ERROR);
	public static final int _SS_PSMS_MISSING = 4;
	public static final ActionStatus SS_PSMS_MISSING = new ActionStatus(_SS_PSMS_MISSING);

	public int value()
	{
		return value;
	}

	public static ActionStatus from_int(int value)
	{
		// Codes outside 0..size-1, such as 5 or -1, raise BAD_PARAM rather than an array index
		// error.
		if (value >= 0 && value < size)
			return enumArray[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected ActionStatus(int value)
	{
		this.value = value;
		enumArray[this.value] = this;
	}

}
