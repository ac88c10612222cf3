/*
 * Converts ActionStatus values to and from CORBA streams and Any values, sending each one as a
 * long that holds its code. read and write do the marshalling, insert and extract route an Any
 * through them, and type lazily builds the enum TypeCode that insert attaches.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class ActionStatusHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/ActionStatus:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.ActionStatus that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// Copies the bytes just written back into the Any as its value, under the enum TypeCode.
		a.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.kernel.ActionStatus extract (
			org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Member names must stay in code order, so position 0 matches SS_OK and so on; the
			// TypeCode is built once under the class lock.
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (com.renvaza.ihivision.model.corba.kernel.ActionStatusHelper.id (), "ActionStatus", new String[] {
			"SS_OK", "SS_FILE_EXISTS",
			"SS_DB_VERSION_NOT_SUPPORTED",
			"SS_FILE_ERROR", "SS_PSMS_MISSING",
			});
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.kernel.ActionStatus read (org.omg.CORBA.portable.InputStream istream)
	{
		return com.renvaza.ihivision.model.corba.kernel.ActionStatus.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.ActionStatus value)
	{
		ostream.write_long (value.value ());
	}

}
