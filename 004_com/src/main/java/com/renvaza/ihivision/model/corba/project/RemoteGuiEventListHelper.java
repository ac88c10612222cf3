/*
 * Marshals arrays of RemoteGuiEvent as an unbounded CORBA sequence under an alias name. On the
 * wire a list is a 32-bit count followed by that many union encodings, each handled by
 * RemoteGuiEventHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class RemoteGuiEventListHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteGuiEventList:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteGuiEvent[] s)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,s);
		a.read_value (out.create_input_stream(),type());
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteGuiEvent[] extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = com.renvaza.ihivision.model.corba.project.RemoteGuiEventHelper.type ();
		 	// The union TypeCode is wrapped in an unbounded sequence and then in an alias carrying
		 	// this list's id; __typeCode holds its final value only after the next line.
		 	__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc (com.renvaza.ihivision.model.corba.project.RemoteGuiEventListHelper.id (), "RemoteGuiEventList", __typeCode);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteGuiEvent[] read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.project.RemoteGuiEvent value[] = null;
		// The array is sized from the count read first; a count of 2 means two unions follow, and
		// a negative count throws NegativeArraySizeException.
		value = new com.renvaza.ihivision.model.corba.project.RemoteGuiEvent[istream.read_long()];
		for (int i = 0; i < value.length; ++i)
			value[i] = com.renvaza.ihivision.model.corba.project.RemoteGuiEventHelper.read (istream);
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteGuiEvent[] value)
	{
		// The count precedes the elements so read can size its array; every element must be an
		// initialized union, or its write throws BAD_OPERATION.
		ostream.write_long (value.length);
		for (int i = 0; i < value.length; ++i)
			com.renvaza.ihivision.model.corba.project.RemoteGuiEventHelper.write (ostream,value[i]);
	}

}
