/*
 * Carries InfluxDbTestOperationResult over CORBA as a long code: write sends value(), read hands
 * the long to from_int, which raises BAD_PARAM for codes outside 0 to 12, and insert and extract
 * wrap the same encoding in an Any.
 */
package com.renvaza.ihivision.model.corba.kernel;

/**
*	Generated from IDL enum "InfluxDbTestOperationResult".
*/

public abstract class InfluxDbTestOperationResultHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/InfluxDbTestOperationResult:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult s)
	{
		// insert writes the value into a scratch stream and then loads those bytes into the Any
		// together with the TypeCode, so the Any holds both type and data.
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,s);
		any.read_value(out.create_input_stream(), type());
	}

	public static com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult extract (final org.omg.CORBA.Any any)
	{
		return read(any.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Names must stay in code order so the TypeCode's member index matches value().
			__typeCode = org.omg.CORBA.ORB.init().create_enum_tc(id(),"InfluxDbTestOperationResult",new String[] {"ITOR_OK","ITOR_OPP_NOT_ALLOWED","ITOR_OPP_ERROR","ITOR_SSL_ERROR","ITOR_CONNECTION_NOT_ESTABLISHED","ITOR_CCERTIFICATE_NEEDS_CONFIRMATION","ITOR_AUTHENTICATION_FAILED","ITOR_WRONG_PROTOCOL","ITOR_NO_WRITE_PERMISSION","ITOR_UNSUPPORTED_DB_VERSION","ITOR_ORGANIZATION_NOT_FOUND","ITOR_COULD_NOT_CREATE_BUCKET","ITOR_API_TOKEN_HAS_NOT_ENOUGH_RIGHTS"});
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult read (final org.omg.CORBA.portable.InputStream in)
	{
		return com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult.from_int(in.read_long());
	}

	public static void write (final org.omg.CORBA.portable.OutputStream out, final com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult s)
	{
		out.write_long(s.value());
	}

}
