/*
 * Wraps a BackupOperationResult in a CORBA Streamable so it can be passed through out or inout
 * parameters; the three Streamable methods forward to BackupOperationResultHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL enum "BackupOperationResult".
 */

public final class BackupOperationResultHolder
	implements Streamable
{
	/**
	 * Null until set by a constructor, by a caller or by _read.
	 */
	public BackupOperationResult value = null;

	public BackupOperationResultHolder ()
	{
	}

	public BackupOperationResultHolder (final BackupOperationResult initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		value = BackupOperationResultHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		BackupOperationResultHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return BackupOperationResultHelper.type ();
	}

}
