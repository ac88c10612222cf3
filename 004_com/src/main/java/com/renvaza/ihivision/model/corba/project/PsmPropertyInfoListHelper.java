/*
 * Marshals arrays of PsmPropertyInfo as an unbounded CORBA sequence under an alias name. On the
 * wire a list is a 32-bit count followed by that many struct encodings, each produced or consumed
 * by PsmPropertyInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class PsmPropertyInfoListHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PsmPropertyInfoList:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PsmPropertyInfo[] s)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,s);
		a.read_value (out.create_input_stream(),type());
	}

	public static com.renvaza.ihivision.model.corba.project.PsmPropertyInfo[] extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = com.renvaza.ihivision.model.corba.project.PsmPropertyInfoHelper.type ();
		 	// The element TypeCode is wrapped in an unbounded sequence (bound 0) and then in an
		 	// alias carrying this list's id, so __typeCode reaches its final value only after the
		 	// next line.
		 	__typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
			__typeCode = org.omg.CORBA.ORB.init().create_alias_tc (com.renvaza.ihivision.model.corba.project.PsmPropertyInfoListHelper.id (), "PsmPropertyInfoList", __typeCode);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.PsmPropertyInfo[] read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.project.PsmPropertyInfo value[] = null;
		// The array is sized from the count read first; e.g. a count of 3 leads to three struct
		// reads, and a negative count makes array creation throw NegativeArraySizeException.
		value = new com.renvaza.ihivision.model.corba.project.PsmPropertyInfo[istream.read_long()];
		for (int i = 0; i < value.length; ++i)
			value[i] = com.renvaza.ihivision.model.corba.project.PsmPropertyInfoHelper.read (istream);
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PsmPropertyInfo[] value)
	{
		// Writing the count first is what lets read size its array; a two-element array writes 2
		// followed by two structs.
		ostream.write_long (value.length);
		for (int i = 0; i < value.length; ++i)
			com.renvaza.ihivision.model.corba.project.PsmPropertyInfoHelper.write (ostream,value[i]);
	}

}
