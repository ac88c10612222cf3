/*
 * Represents the BackupOperationResult IDL enum as six shared instances numbered 0 to 5; the
 * protected constructor records each one in a static table indexed by that number, and from_int
 * reads the table to turn a received integer back into the matching constant, returning the same
 * object every time.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/** 
 *	Generated from IDL enum "BackupOperationResult".
 */

public class BackupOperationResult
implements IDLEntity
{
	private        int __value;
	private static int __size = 6;
	/**
	 * Sized by __size and declared ahead of the constants, because each constant registers itself
	 * here while the class initialises.
	 */
	private static BackupOperationResult[] __array = new BackupOperationResult [__size];

	public static final int _BOR_OK = 0;
	public static final BackupOperationResult BOR_OK = new BackupOperationResult(_BOR_OK);
	public static final int _BOR_OPP_NOT_ALLOWED = 1;
	public static final BackupOperationResult BOR_OPP_NOT_ALLOWED = new BackupOperationResult(_BOR_OPP_NOT_ALLOWED);
	public static final int _BOR_IOERROR = 2;
	public static final BackupOperationResult BOR_IOERROR = new BackupOperationResult(_BOR_IOERROR);
	public static final int _BOR_OPERATION_FAILURE = 3;
	public static final BackupOperationResult BOR_OPERATION_FAILURE = new BackupOperationResult(_BOR_OPERATION_FAILURE);
	public static final int _BOR_UNKNOWN = 4;
	public static final BackupOperationResult BOR_UNKNOWN = new BackupOperationResult(_BOR_UNKNOWN);
	public static final int _BOR_PSM_MODULE_NOT_READY = 5;
	public static final BackupOperationResult BOR_PSM_MODULE_NOT_READY = new BackupOperationResult(_BOR_PSM_MODULE_NOT_READY);


	public int value ()
	{
		return __value;
	}

	public static BackupOperationResult from_int (int value)
	{
		// For example, 5 yields BOR_PSM_MODULE_NOT_READY and 6 throws BAD_PARAM.
		if (value >= 0 && value < __size) {
			return __array[value];
		} else {
			throw new BAD_PARAM();
		}
	}

	protected BackupOperationResult (int value)
	{
		__value = value;
		__array[__value] = this;
	}
}
