/*
 * Converts LicenseManagerStatusData values to and from the CORBA wire format and into Any
 * containers. write and read move nine fields in one fixed order: seven longs, a LicensingType
 * encoded by LicensingTypeHelper, then a boolean. Both sides must keep that order, and the member
 * list built in type() follows it too. type() builds the struct TypeCode on first use and caches
 * it in a static field. insert sets that TypeCode on the Any and loads the written bytes into it,
 * and extract decodes straight from the Any's input stream.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

/**
 * Helper class for : LicenseManagerStatusData
 */
public abstract class LicenseManagerStatusDataHelper {
	/**
	 * Repository id that id() returns and that type() gives the struct TypeCode.
	 */
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManagerStatusData:1.0";

	/**
	 * Writes the value to a fresh output stream, then read_value loads those encoded bytes into
	 * the Any under the struct TypeCode.
	 */
	public static void insert(org.omg.CORBA.Any a, LicenseManagerStatusData that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	/**
	 * Does not look at the Any's TypeCode; the stream is decoded as if it holds this struct.
	 */
	public static LicenseManagerStatusData extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	/**
	 * Cached struct TypeCode, null until type() first completes.
	 */
	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * True while type() is building the TypeCode, so a re-entrant call can tell that construction
	 * is under way.
	 */
	private static boolean __active = false;

	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (__typeCode == null) {
					// Only the thread already holding the lock can get here while building, when a
					// member's TypeCode leads back to this struct. It gets a recursive TypeCode by
					// id instead of starting the build again and looping.
					if (__active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					// Nine members, whose order must match the order of the fields in read and
					// write.
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[9];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members0[0] = new org.omg.CORBA.StructMember("keyNodes", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members0[1] = new org.omg.CORBA.StructMember("usedNodes", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members0[2] = new org.omg.CORBA.StructMember("demoDaysNodes", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members0[3] = new org.omg.CORBA.StructMember("nodesForFree", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members0[4] = new org.omg.CORBA.StructMember("leasedNodes", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members0[5] = new org.omg.CORBA.StructMember("demoDaysLeft", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members0[6] = new org.omg.CORBA.StructMember("demoDays", _tcOf_members0, null);
					// The licensingType member uses the enum TypeCode, so
					// LicensingTypeHelper.type() runs during this build.
					_tcOf_members0 = LicensingTypeHelper.type();
					_members0[7] = new org.omg.CORBA.StructMember("licensingType", _tcOf_members0, null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
					_members0[8] = new org.omg.CORBA.StructMember("isOnlyPromoLicInstalled", _tcOf_members0, null);
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc(LicenseManagerStatusDataHelper.id(), "LicenseManagerStatusData", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	/**
	 * Reads fields in the same order write emits them. A licensingType ordinal outside 0 to 4
	 * makes LicensingType.from_int throw BAD_PARAM, and no value is returned.
	 */
	public static LicenseManagerStatusData read(org.omg.CORBA.portable.InputStream istream) {
		LicenseManagerStatusData value = new LicenseManagerStatusData();
		value.keyNodes = istream.read_long();
		value.usedNodes = istream.read_long();
		value.demoDaysNodes = istream.read_long();
		value.nodesForFree = istream.read_long();
		value.leasedNodes = istream.read_long();
		value.demoDaysLeft = istream.read_long();
		value.demoDays = istream.read_long();
		value.licensingType = LicensingTypeHelper.read(istream);
		value.isOnlyPromoLicInstalled = istream.read_boolean();
		return value;
	}

	/**
	 * value.licensingType must be non-null, because LicensingTypeHelper.write calls value() on it.
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream, LicenseManagerStatusData value) {
		ostream.write_long(value.keyNodes);
		ostream.write_long(value.usedNodes);
		ostream.write_long(value.demoDaysNodes);
		ostream.write_long(value.nodesForFree);
		ostream.write_long(value.leasedNodes);
		ostream.write_long(value.demoDaysLeft);
		ostream.write_long(value.demoDays);
		LicensingTypeHelper.write(ostream, value.licensingType);
		ostream.write_boolean(value.isOnlyPromoLicInstalled);
	}
}
