/*
 * Marshals LicenseData as a CORBA struct of twenty-three members: ints as long, the expiry as
 * longlong, text as wide strings, the version bytes through SerializableCorbaHelper, and thirteen
 * booleans. type() builds the struct TypeCode once under a lock and caches it, and insert tags an
 * Any with it. read and write follow the member order that type() declares, so all three must
 * change together.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * <code>LicenseDataHelper</code>
 * corba helper object for license data
 * 
 */
public abstract class LicenseDataHelper {
	/**
	 * Repository id used as the struct TypeCode id and for the recursive TypeCode during
	 * construction.
	 */
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseData:1.0";

	/**
	 * Inserts license data into an any.
	 * 
	 * @param a an any.
	 * @param that the LicenseData to insert.
	 */
	public static void insert( org.omg.CORBA.Any a, LicenseData that )
	{
		// Writes into a scratch stream from the Any, then read_value loads those bytes and the
		// TypeCode back into the Any.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out,that);
		a.read_value(out.create_input_stream(), type());
	}

	/**
	 * Extracts license data from an any.
	 * 
	 * @param a an any.
	 * @return the extracted LicenseData.
	 */
	public static LicenseData extract( org.omg.CORBA.Any a )
	{
		// Reads the fields from the Any's stream in the order write produced them.
		return read( a.create_input_stream() );
	}

	/**
	 * Set only while type() is filling the member array, so a nested call during that work returns
	 * a recursive TypeCode instead of building again.
	 */
	private static boolean __active = false;
	/**
	 * Null until the first type() call completes; afterwards every call returns this instance.
	 */
	private static TypeCode __typeCode = null;
	
	/**
	 * Returns the license data typecode.
	 * 
	 * @return a TypeCode.
	 */
	public static synchronized TypeCode type()
	{
		// Checked once before and once after taking the TypeCode.class lock, so only the first
		// caller builds the members.
		if( __typeCode == null ) {
			synchronized( org.omg.CORBA.TypeCode.class ) {
				if( __typeCode == null ) {
					if( __active ) {
						// Returned only on re-entry during construction, as a reference to this
						// struct by id.
						return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					// Member order must match read and write exactly, from id at 0 to notUsed at
					// 22.
					StructMember[] _members = new StructMember[23];
					TypeCode _tcOf_members = null;
					// tk_long is the 32-bit CORBA integer used for each Java int field.
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[0] = new StructMember("id", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[1] = new StructMember("licenseMechanism", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[2] = new StructMember("license", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[3] = new StructMember("licensingType", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[4] = new StructMember("nodes", _tcOf_members, null);
					// The version member is built in three steps: octet, then an unbounded
					// sequence of octets (bound 0), then an alias named SerializableCorba around
					// that sequence.
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_octet);
					_tcOf_members = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members);
					_tcOf_members = org.omg.CORBA.ORB.init().create_alias_tc(SerializableCorbaHelper.id(), "SerializableCorba", _tcOf_members);
					_members[5] = new StructMember("version",_tcOf_members,null);
					// tk_longlong carries the 64-bit Java long of expires.
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_longlong);
					_members[6] = new StructMember("expires", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[7] = new StructMember("serialNr", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[8] = new StructMember("customer", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[9] = new StructMember("hardwareKey", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[10] = new StructMember("vendor", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[11] = new StructMember("regCode", _tcOf_members, null);
					// Members 12 through 22 are all booleans in field declaration order.
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[12] = new StructMember("corrupt", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[13] = new StructMember("dirty", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[14] = new StructMember("isValid", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[15] = new StructMember("validHardwareKey", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[16] = new StructMember("validVersion", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[17] = new StructMember("validDate", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[18] = new StructMember("validVendor", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[19] = new StructMember("validTimeIsLow", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[20] = new StructMember("fullyUsed", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[21] = new StructMember("partlyUsed", _tcOf_members, null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[22] = new StructMember("notUsed", _tcOf_members, null);
					// Stores the finished struct TypeCode before clearing the construction flag.
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc(LicenseDataHelper.id(), "LicenseData", _members);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	/**
	 * Returns the license data id.
	 * 
	 * @return a String.
	 */
	public static String id()
	{
		return _id;
	}

	/**
	 * Reads license data from a stream.
	 * 
	 * @param istream an input stream.
	 * @return the extracted LicenseData.
	 */
	public static LicenseData read( org.omg.CORBA.portable.InputStream istream )
	{
		LicenseData value = new LicenseData();
		// Each read call consumes exactly the member at the matching TypeCode index.
		value.id = istream.read_long();
		value.licenseMechanism = istream.read_long();
		value.license = istream.read_wstring();
		value.licensingType = istream.read_long();
		value.nodes = istream.read_long();
		// Delegates to the alias helper so the octet sequence is read the same way write sends it.
		value.version = SerializableCorbaHelper.read(istream);
		// 64-bit read, paired with write_longlong for expires.
		value.expires = istream.read_longlong();
		value.serialNr = istream.read_long();
		value.customer = istream.read_wstring();
		value.hardwareKey = istream.read_wstring();
		value.vendor = istream.read_wstring();
		value.regCode = istream.read_wstring();
	    // The eleven booleans follow in the same order as members 12 to 22.
	    value.corrupt = istream.read_boolean();
		value.dirty = istream.read_boolean();
		value.isValid = istream.read_boolean();
		value.validHardwareKey = istream.read_boolean();
		value.validVersion = istream.read_boolean();
		value.validDate = istream.read_boolean();
		value.validVendor = istream.read_boolean();
		value.validTimeIsLow = istream.read_boolean();
		value.fullyUsed = istream.read_boolean();
		value.partlyUsed = istream.read_boolean();
		value.notUsed = istream.read_boolean();
		return value;
	}

	/**
	 * Writes license data into a stream.
	 * 
	 * @param ostream an output stream.
	 * @param value   a LicenseData to write.
	 */
	public static void write( org.omg.CORBA.portable.OutputStream ostream, LicenseData value )
	{
		// Writes in TypeCode member order; read depends on this exact sequence.
		ostream.write_long(value.id);
		ostream.write_long(value.licenseMechanism);
		ostream.write_wstring(value.license);
		ostream.write_long(value.licensingType);
		ostream.write_long(value.nodes);
		// The version bytes go through the same helper read uses, keeping the alias encoding
		// symmetric.
		SerializableCorbaHelper.write(ostream, value.version);
		ostream.write_longlong(value.expires);
		ostream.write_long(value.serialNr);
		ostream.write_wstring(value.customer);
		ostream.write_wstring(value.hardwareKey);
		ostream.write_wstring(value.vendor);
		ostream.write_wstring(value.regCode);
	    ostream.write_boolean(value.corrupt);
		ostream.write_boolean(value.dirty);
		ostream.write_boolean(value.isValid);
		ostream.write_boolean(value.validHardwareKey);
		ostream.write_boolean(value.validVersion);
		ostream.write_boolean(value.validDate);
		ostream.write_boolean(value.validVendor);
		ostream.write_boolean(value.validTimeIsLow);
		ostream.write_boolean(value.fullyUsed);
		ostream.write_boolean(value.partlyUsed);
		ostream.write_boolean(value.notUsed);
	}

}
