/*
 * Marshals LicensingType as a CORBA enum. On the wire it is a single long holding the ordinal:
 * write takes it from value(), and read turns it back into the shared instance through
 * LicensingType.from_int. type() creates the enum TypeCode on first use, and insert and extract
 * wrap the same encoding in an Any.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

/**
 * Helper class for : LicensingType
 */
public abstract class LicensingTypeHelper {
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/licensemanager/LicensingType:1.0";

	public static void insert(org.omg.CORBA.Any a, LicensingType that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static LicensingType extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			// Label positions give the ordinals and must line up with the constants in
			// LicensingType, for example "LT_Employee" at index 3 and _LT_Employee equal to 3.
			__typeCode = org.omg.CORBA.ORB.init().create_enum_tc(LicensingTypeHelper.id(), "LicensingType", new String[] { "LT_Demo", "LT_Permanent", "LT_Evaluation",
					"LT_Employee", "LT_Unlicensed" });
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	/**
	 * An ordinal received outside 0 to 4 makes from_int throw BAD_PARAM.
	 */
	public static LicensingType read(org.omg.CORBA.portable.InputStream istream) {
		return com.renvaza.ihivision.model.corba.licensemanager.LicensingType.from_int(istream.read_long());
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, LicensingType value) {
		ostream.write_long(value.value());
	}
}
