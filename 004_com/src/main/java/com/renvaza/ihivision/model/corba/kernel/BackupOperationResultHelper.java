/*
 * Marshals BackupOperationResult values as CORBA longs that carry their codes, and wraps them in
 * or unwraps them from Any values. insert writes through write, then reloads the Any from that
 * output with the TypeCode that type builds once.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class BackupOperationResultHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/BackupOperationResult:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.BackupOperationResult that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.kernel.BackupOperationResult extract (
			org.omg.CORBA.Any a)
	{
		// Reading goes through from_int, so a code outside 0 to 4 in the Any raises BAD_PARAM.
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (com.renvaza.ihivision.model.corba.kernel.BackupOperationResultHelper.id (), "BackupOperationResult", new String[] {
			"BOR_OK", "BOR_OPP_NOT_ALLOWED",
			"BOR_IOERROR", "BOR_OPERATION_FAILURE",
			"BOR_UNKNOWN",
			});
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.kernel.BackupOperationResult read (org.omg.CORBA.portable.InputStream istream)
	{
		return com.renvaza.ihivision.model.corba.kernel.BackupOperationResult.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.BackupOperationResult value)
	{
		// value must be non-null; only its int code travels, and the receiver maps it back with
		// from_int.
		ostream.write_long (value.value ());
	}

}
