/*
 * Marshals RemoteGuiContainerEventAction as a CORBA enum. On the wire the value is the constant's
 * 32-bit ordinal, and type() describes it with an enum TypeCode whose member names are listed in
 * ordinal order.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class RemoteGuiContainerEventActionHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteGuiContainerEventAction:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction s)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,s);
		a.read_value (out.create_input_stream(),type());
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// The name order must match the ordinals, with RGC_INSERT at position 0 and RGC_REMOVE
			// at 1.
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventActionHelper.id (),"RemoteGuiContainerEventAction", new String[] { "RGC_INSERT", "RGC_REMOVE"} );
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction read (org.omg.CORBA.portable.InputStream istream)
	{
		// An out-of-range integer from the stream, such as 5, surfaces as BAD_PARAM from from_int.
		return com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction value)
	{
		// A null value throws NullPointerException because value() is called on it.
		ostream.write_long (value.value ());
	}

}
