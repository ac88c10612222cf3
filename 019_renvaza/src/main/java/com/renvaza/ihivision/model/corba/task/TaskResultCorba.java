/*
 * Plain data record for one task result, which TaskResultCorbaHelper marshals field by field in
 * declaration order.
 */
package com.renvaza.ihivision.model.corba.task;

/**
 *	Generated from IDL definition of struct "TaskResultCorba"
 */

public final class TaskResultCorba
	implements org.omg.CORBA.portable.IDLEntity
{
	/**
	 * Numeric fields start at 0 and strings at null. A value built with the no-argument
	 * constructor carries these defaults unless its fields are set afterwards.
	 */
	public long resultID = (long)0;
	public long triggerFiredTimestamp = (long)0;
	public long taskCompletedTimestamp = (long)0;
	public String taskName = null;
	public int status = (int)0;
	public String reason = null;
	public String outputFilePath = null;

	public TaskResultCorba ()
	{
	}

	public TaskResultCorba (
		long _resultID,
		long _triggerFiredTimestamp,
		long _taskCompletedTimestamp,
		String _taskName,
		int _status,
		String _reason,
		String _outputFilePath
		)
	{
		this.resultID = _resultID;
		this.triggerFiredTimestamp = _triggerFiredTimestamp;
		this.taskCompletedTimestamp = _taskCompletedTimestamp;
		this.taskName = _taskName;
		this.status = _status;
		this.reason = _reason;
		this.outputFilePath = _outputFilePath;
	}

}
