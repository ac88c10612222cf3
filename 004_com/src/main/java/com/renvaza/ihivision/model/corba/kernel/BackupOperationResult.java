/*
 * Defines five BackupOperationResult singletons with codes 0 to 4 and looks an instance up by its
 * code through from_int; each constructor records its instance in a static array indexed by code.
 */
package com.renvaza.ihivision.model.corba.kernel;

public class BackupOperationResult implements org.omg.CORBA.portable.IDLEntity
{
	private int value;
	private static int size = 5;
	/**
	 * Must be initialized before the constants below, since static fields initialize in textual
	 * order and the constructor writes into this array.
	 */
	private static BackupOperationResult[] enumArray = new BackupOperationResult[size];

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

	public int value()
	{
		return value;
	}

	public static BackupOperationResult from_int(int value)
	{
		// For example, code 2 returns BOR_IOERROR, while 5 throws BAD_PARAM.
		if (value >= 0 && value < size)
			return enumArray[value];
		else
			throw new org.omg.CORBA.BAD_PARAM();
	}

	protected BackupOperationResult(int value)
	{
		this.value = value;
		enumArray[this.value] = this;
	}

}
