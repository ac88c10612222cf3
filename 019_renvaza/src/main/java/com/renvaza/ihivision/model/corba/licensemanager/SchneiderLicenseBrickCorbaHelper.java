/*
 * Converts between generic CORBA object references and this interface type. narrow checks the
 * remote type and wraps the reference's delegate in a local stub, read and write move references
 * over streams, and insert and extract go through an Any. The interface type code is built lazily,
 * once.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class SchneiderLicenseBrickCorbaHelper {
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/licensemanager/SchneiderLicenseBrickCorba:1.0";

	public static void insert(Any a, SchneiderLicenseBrickCorba that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static SchneiderLicenseBrickCorba extract(Any a) {
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	public static synchronized TypeCode type() {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(id(),
					"SchneiderLicenseBrickCorba");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static SchneiderLicenseBrickCorba read(InputStream istream) {
		// The stub class tells the ORB which local class to build for the incoming reference.
		// narrow then returns that reference as is when it already has the interface type.
		return narrow(istream
				.read_Object(_SchneiderLicenseBrickCorbaStub.class));
	}

	public static void write(OutputStream ostream, SchneiderLicenseBrickCorba value) {
		ostream.write_Object(value);
	}

	public static SchneiderLicenseBrickCorba narrow(
			org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof SchneiderLicenseBrickCorba)
			return (SchneiderLicenseBrickCorba) obj;
		else if (!obj._is_a(id()))
			throw new BAD_PARAM();
		else {
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_SchneiderLicenseBrickCorbaStub stub = new _SchneiderLicenseBrickCorbaStub();
			stub._set_delegate(delegate);
			return (SchneiderLicenseBrickCorba) stub;
		}
	}

	public static SchneiderLicenseBrickCorba unchecked_narrow(
			org.omg.CORBA.Object obj) {
		// Works like narrow but skips the _is_a check, so a reference of another type is not
		// caught here.
		if (obj == null)
			return null;
		else if (obj instanceof SchneiderLicenseBrickCorba)
			return (SchneiderLicenseBrickCorba) obj;
		else {
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_SchneiderLicenseBrickCorbaStub stub = new _SchneiderLicenseBrickCorbaStub();
			stub._set_delegate(delegate);
			return (SchneiderLicenseBrickCorba) stub;
		}
	}
}
