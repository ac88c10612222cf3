/*
 * Converts WaypointData values to and from CORBA streams and Any containers, and builds the struct
 * type code that describes them. write and read move the ten fields in one fixed order, and type()
 * declares the same ten members in that same order, so all three must change together. insert
 * marshals a value through write and then loads it into the Any under type(), while extract runs
 * read on the Any's stream. The type code is built lazily on first use and cached in a static
 * field shared by every caller.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class WaypointDataHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/WaypointData:1.0";

	public static void insert (final org.omg.CORBA.Any a, final com.renvaza.ihivision.model.corba.project.WaypointData that)
	{
		// The type is set and the fields written before read_value, which loads the marshalled
		// fields into the Any together with the type code.
		final org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static com.renvaza.ihivision.model.corba.project.WaypointData extract (final org.omg.CORBA.Any a)
	{
		// The Any's type code is not checked, so an Any of another type is still decoded as a
		// WaypointData.
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode typeCode = null;
	private static boolean active = false;

	public static synchronized org.omg.CORBA.TypeCode type ()
	{
		if (typeCode == null)
		{
			// Both the method monitor and the TypeCode.class lock are held during a build, so
			// another thread waits and then sees the cached value at the second null check.
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (typeCode == null)
				{
					if (active)
					{
						// Reached only on re-entry into type() by the same thread during a build;
						// it returns a recursive type code for _id instead of starting a second
						// build.
						return org.omg.CORBA.ORB.init ().create_recursive_tc (_id);
					}

					active = true;

					// Create and fill array with members of struct
					org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[10];
					org.omg.CORBA.TypeCode memberType = null;
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					members[0] = new org.omg.CORBA.StructMember ("portIndex", memberType, null);
					// description is a narrow string with bound 0, meaning unbounded, matching
					// read_string and write_string below.
					memberType = org.omg.CORBA.ORB.init ().create_string_tc (0);
					members[1] = new org.omg.CORBA.StructMember ("description", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					members[2] = new org.omg.CORBA.StructMember ("deviceClass", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					members[3] = new org.omg.CORBA.StructMember ("operationState", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
					members[4] = new org.omg.CORBA.StructMember ("locLatitude", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
					members[5] = new org.omg.CORBA.StructMember ("locLongitude", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
					members[6] = new org.omg.CORBA.StructMember ("locAltitude", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
					members[7] = new org.omg.CORBA.StructMember ("remLatitude", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
					members[8] = new org.omg.CORBA.StructMember ("remLongitude", memberType, null);
					memberType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
					members[9] = new org.omg.CORBA.StructMember ("remAltitude", memberType, null);

					// create type code
					typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (id (), "WaypointData", members);
					// Clearing the flag after storing the type code ends the build; later calls
					// return typeCode from the first check.
					active = false;
				}
			}
		}
		return typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	/**
	 * Reads three 32-bit ints, the string and six doubles in the exact order write emits them; the
	 * stream carries no field names, so any reordering shifts every later value.
	 */
	public static com.renvaza.ihivision.model.corba.project.WaypointData read (final org.omg.CORBA.portable.InputStream istream)
	{
		final com.renvaza.ihivision.model.corba.project.WaypointData value = new com.renvaza.ihivision.model.corba.project.WaypointData ( );
		value.portIndex = istream.read_long ();
		value.description = istream.read_string ();
		value.deviceClass = istream.read_long ();
		value.operationState = istream.read_long ();
		value.locLatitude = istream.read_double ();
		value.locLongitude = istream.read_double ();
		value.locAltitude = istream.read_double ();
		value.remLatitude = istream.read_double ();
		value.remLongitude = istream.read_double ();
		value.remAltitude = istream.read_double ();
		return value;
	}

	public static void write (final org.omg.CORBA.portable.OutputStream ostream, final com.renvaza.ihivision.model.corba.project.WaypointData value)
	{
		// The order here must match read and the member list in type().
		ostream.write_long (value.portIndex);
		ostream.write_string (value.description);
		ostream.write_long (value.deviceClass);
		ostream.write_long (value.operationState);
		ostream.write_double (value.locLatitude);
		ostream.write_double (value.locLongitude);
		ostream.write_double (value.locAltitude);
		ostream.write_double (value.remLatitude);
		ostream.write_double (value.remLongitude);
		ostream.write_double (value.remAltitude);
	}
}
