/*
 * Marshals SuccessAndInfo as a struct. write emits the boolean and then the wstring, and read
 * builds a new object and reads them back in that same order. insert writes the value to a scratch
 * stream and loads that stream into the Any under the struct TypeCode; extract reads straight from
 * the Any's stream.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * Helper class for : SuccessAndInfo
 */
abstract public class SuccessAndInfoHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/SuccessAndInfo:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.project.SuccessAndInfo that)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		// The Any's type is set before its value is loaded, so the TypeCode and the contents
		// describe the same struct.
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.project.SuccessAndInfo extract (org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Set while the struct TypeCode is being built, so a re-entrant call to type on the same
	 * thread gets a recursive TypeCode for _id instead of starting the build again.
	 */
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				// Checked a second time under the class-wide lock, so that only one TypeCode is
				// built and cached.
				if (__typeCode == null)
				{
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					// The members are listed in the same order that read and write use; changing
					// one order without the other decodes the Any's contents wrongly.
					org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember [2];
					org.omg.CORBA.TypeCode memberType = null;
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
					members[0] = new org.omg.CORBA.StructMember (
						"success",
						memberType,
						null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[1] = new org.omg.CORBA.StructMember (
						"info",
						memberType,
						null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (SuccessAndInfoHelper.id (), "SuccessAndInfo", members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.SuccessAndInfo read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.project.SuccessAndInfo value = new com.renvaza.ihivision.model.corba.project.SuccessAndInfo ();
		value.success = istream.read_boolean ();
		value.info = istream.read_wstring ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.SuccessAndInfo value)
	{
		ostream.write_boolean (value.success);
		ostream.write_wstring (value.info);
	}

}
