/*
 * Marshals Java string arrays as the CORBA StringList type, an alias for an unbounded sequence of
 * wide strings. On the wire it is a long element count followed by each string. read and write
 * define that layout, and insert and extract wrap it in an Any.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

// ------------------------------------------------------------------------
// /-------------------------------------------------------------------
// |Helper
// |-------------------------------------------------------------------
public abstract class StringListHelper {
	// data members
	private static String repositoryId = "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/StringList:1.0";

	// methods
	public static void insert(Any any, String[] that) {
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out, that);
		any.read_value(out.create_input_stream(), type());
	}

	public static String[] extract(Any any) {
		return read(any.create_input_stream());
	}

	private static TypeCode typeCode = null;

	/**
	 * Built lazily and only once; being synchronized keeps concurrent first calls from building it
	 * twice. A bound of 0 makes the sequence unbounded.
	 */
	synchronized public static TypeCode type() {
		if (typeCode == null) {
			typeCode = ORB.init().create_wstring_tc(0);
			typeCode = ORB.init().create_sequence_tc(0, typeCode);
			typeCode = ORB.init().create_alias_tc(StringListHelper.id(), "StringList", typeCode);
		}
		return typeCode;
	}

	public static String id() {
		return repositoryId;
	}

	public static String[] read(InputStream in) {
		String $result[] = null;
		// The count read first sizes the array, so an empty list yields a zero-length array.
		$result = new String[in.read_long()];
		for (int $i = 0; $i < $result.length; $i++) {
			$result[$i] = in.read_wstring();
		}
		return $result;
	}

	public static void write(OutputStream out, String[] that) {
		out.write_long(that.length);
		for (int $i = 0; $i < that.length; $i++) {
			out.write_wstring(that[$i]);
		}
	}

}
