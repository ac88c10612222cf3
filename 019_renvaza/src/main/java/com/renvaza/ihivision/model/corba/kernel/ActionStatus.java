/*
 * Models the ActionStatus IDL enum as a fixed set of five shared instances, each carrying its
 * ordinal; the constructor files every instance in a static table so from_int can map a wire
 * integer back to the same object.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/** 
 *	Generated from IDL enum "ActionStatus".
 */

public class ActionStatus
implements IDLEntity
{
	private        int __value;
	private static int __size = 5;
	/**
	 * Must be declared before the constants, because static initialisers run in textual order and
	 * each constant's constructor stores itself here.
	 */
	private static ActionStatus[] __array = new ActionStatus [__size];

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


	public int value ()
	{
		return __value;
	}

	public static ActionStatus from_int (int value)
	{
		// For example, 3 gives SS_FILE_ERROR, while -1 or 5 raise BAD_PARAM.
		if (value >= 0 && value < __size) {
			return __array[value];
		} else {
			throw new BAD_PARAM();
		}
	}

	protected ActionStatus (int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
