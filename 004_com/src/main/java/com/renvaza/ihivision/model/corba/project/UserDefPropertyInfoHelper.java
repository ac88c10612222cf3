/*
 * Marshals UserDefPropertyInfo as a struct. write emits the seven strings as wstrings in field
 * order, followed by the two ids as long longs, and read fills a new object in exactly that order.
 * type builds the struct TypeCode once and caches it; insert and extract use that TypeCode to move
 * values in and out of an Any.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * Helper class for : UserDefPropertyInfo
 */
abstract public class UserDefPropertyInfoHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/UserDefPropertyInfo:1.0";

	public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo that)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out, that);
		any.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo extract (org.omg.CORBA.Any any)
	{
		return read (any.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * True only while the TypeCode below is being built. A re-entrant call to type during the
	 * build gets a recursive TypeCode for _id instead of building a second struct.
	 */
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// The second null check runs under a lock on the TypeCode class, so only the first
			// caller builds the struct and later callers return the cached one.
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					// Nine members: seven unbounded wstrings followed by two long longs. This
					// order must match read and write, or values in an Any decode into the wrong
					// fields.
					org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember [9];
					org.omg.CORBA.TypeCode memberType = null;
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[0] = new org.omg.CORBA.StructMember (
						"psmName",
						memberType,
						null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[1] = new org.omg.CORBA.StructMember (
						"psmLabel",
						memberType,
						null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[2] = new org.omg.CORBA.StructMember (
						"psmModuleId",
						memberType,
						null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[3] = new org.omg.CORBA.StructMember (
						"propertyName",
						memberType,
						null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[4] = new org.omg.CORBA.StructMember (
						"propertyLabel",
						memberType,
						null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[5] = new org.omg.CORBA.StructMember (
						"propertyTypeName",
						memberType,
						null);
					memberType = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					members[6] = new org.omg.CORBA.StructMember (
						"propertyTypeLabel",
						memberType,
						null);
					// tk_longlong is the 64-bit integer kind, which matches the Java long fields
					// and the read_longlong and write_longlong calls.
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					members[7] = new org.omg.CORBA.StructMember (
						"valueMonitoredId",
						memberType,
						null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					members[8] = new org.omg.CORBA.StructMember (
						"statusMonitoredId",
						memberType,
						null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (UserDefPropertyInfoHelper.id (), "UserDefPropertyInfo", members);
					// Cleared once the TypeCode is cached; after that, calls return at the null
					// check and never reach the flag.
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

	public static com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo value = new com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo ();
		value.psmName = istream.read_wstring ();
		value.psmLabel = istream.read_wstring ();
		value.psmModuleId = istream.read_wstring ();
		value.propertyName = istream.read_wstring ();
		value.propertyLabel = istream.read_wstring ();
		value.propertyTypeName = istream.read_wstring ();
		value.propertyTypeLabel = istream.read_wstring ();
		// The ids come after all seven strings, so reading them any earlier would shift every
		// value that follows.
		value.valueMonitoredId = istream.read_longlong ();
		value.statusMonitoredId = istream.read_longlong ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.UserDefPropertyInfo value)
	{
		ostream.write_wstring (value.psmName);
		ostream.write_wstring (value.psmLabel);
		ostream.write_wstring (value.psmModuleId);
		ostream.write_wstring (value.propertyName);
		ostream.write_wstring (value.propertyLabel);
		ostream.write_wstring (value.propertyTypeName);
		ostream.write_wstring (value.propertyTypeLabel);
		ostream.write_longlong (value.valueMonitoredId);
		// statusMonitoredId is written last, which keeps the same nine-field order that the
		// TypeCode and read follow.
		ostream.write_longlong (value.statusMonitoredId);
	}

}
