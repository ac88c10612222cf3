/*
 * Marshals LicenseManagerStatusData to and from CORBA streams and Any values, and builds its
 * struct type code. read and write handle the nine fields in one fixed order: seven IDL longs,
 * then the LicensingType enum through LicensingTypeHelper, then a boolean. type() lists the
 * members in that same order, so all three must be changed together or peers will misread the
 * stream. insert and extract route a value through an Any using these methods.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class LicenseManagerStatusDataHelper {
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManagerStatusData:1.0";

	/**
	 * Sets the Any's type first, then writes the struct into a fresh output stream, then has the
	 * Any read the encoded value back under that type.
	 */
	public static void insert(Any a, LicenseManagerStatusData that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static LicenseManagerStatusData extract(Any a) {
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;
	/**
	 * Set while the type code is being built. A nested call to type() during that time, such as a
	 * recursive member type would cause, gets a recursive type code for this id instead of
	 * looping.
	 */
	private static boolean __active = false;

	/**
	 * Builds the type code on the first call and caches it. The method lock, the inner lock on
	 * TypeCode.class and the second null check keep concurrent first calls from building it twice.
	 */
	public static synchronized TypeCode type() {
		if (__typeCode == null) {
			synchronized (TypeCode.class) {
				if (__typeCode == null) {
					if (__active) {
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember[] _members0 = new StructMember[9];
					TypeCode _tcOf_members0 = null;
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_long);
					_members0[0] = new StructMember("keyNodes",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_long);
					_members0[1] = new StructMember("usedNodes",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_long);
					_members0[2] = new StructMember("demoDaysNodes",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_long);
					_members0[3] = new StructMember("nodesForFree",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_long);
					_members0[4] = new StructMember("leasedNodes",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_long);
					_members0[5] = new StructMember("demoDaysLeft",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_long);
					_members0[6] = new StructMember("demoDays",
							_tcOf_members0, null);
					_tcOf_members0 = LicensingTypeHelper.type();
					_members0[7] = new StructMember("licensingType",
							_tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(
							TCKind.tk_boolean);
					_members0[8] = new StructMember("isOnlyPromoLicInstalled",
							_tcOf_members0, null);
					__typeCode = ORB.init().create_struct_tc(
							id(), "LicenseManagerStatusData", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static LicenseManagerStatusData read(InputStream istream) {
		LicenseManagerStatusData value = new LicenseManagerStatusData();
		// Each read must match the write at the same position: keyNodes comes first and
		// isOnlyPromoLicInstalled comes last.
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

	public static void write(OutputStream ostream,
			LicenseManagerStatusData value) {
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
