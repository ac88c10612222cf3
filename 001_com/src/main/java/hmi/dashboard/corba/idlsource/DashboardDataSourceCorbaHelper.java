/*
 * Static helper for DashboardDataSourceCorba references. It packs them into and out of an Any,
 * reads and writes them on CORBA streams, and narrows generic object references to the typed
 * interface. A reference that is not already typed is wrapped by handing its delegate to a new
 * _DashboardDataSourceCorbaStub.
 */
package hmi.dashboard.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 *Helper class for : DashboardDataSourceCorba
 *
 */
public abstract class DashboardDataSourceCorbaHelper {
	/**
	 * The same id is the one listed by DashboardDataSourceCorbaPOA._all_interfaces, and narrow
	 * checks references against it.
	 */
	private static String repositoryId = "IDL:hmi/dashboard/corba/idlsource/DashboardDataSourceCorba:1.0";

	public static void insert(Any any, DashboardDataSourceCorba that) {
		// The type is set before the value, and the value is loaded into the Any from an input
		// stream over what was just written.
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out, that);
		any.read_value(out.create_input_stream(), type());
	}

	public static DashboardDataSourceCorba extract(Any any) {
		return read(any.create_input_stream());
	}

	private static TypeCode typeCode = null;

	/**
	 * The TypeCode is created once on first use. The method is synchronized so two concurrent
	 * first calls cannot both create it.
	 */
	synchronized public static TypeCode type() {
		if (typeCode == null) {
			typeCode = ORB.init().create_interface_tc(DashboardDataSourceCorbaHelper.id(), "DashboardDataSourceCorba");
		}
		return typeCode;
	}

	public static String id() {
		return repositoryId;
	}

	public static DashboardDataSourceCorba read(InputStream istream) {
		return narrow(istream.read_Object(_DashboardDataSourceCorbaStub.class));
	}

	public static void write(OutputStream ostream, DashboardDataSourceCorba value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	public static DashboardDataSourceCorba narrow(org.omg.CORBA.Object obj) {
		// Null maps to null and an already typed object is only cast. Otherwise _is_a asks the
		// object whether it supports this repository id, and a refusal raises BAD_PARAM. On
		// success, a new stub takes over the same delegate, so calls on it go to the same target.
		if (obj == null) {
			return null;
		}
		else if(obj instanceof DashboardDataSourceCorba) {
			return (DashboardDataSourceCorba)obj;
		}
		else if (!obj._is_a(id())) {
			throw new BAD_PARAM();		
		}
		else {
			Delegate delegate = ((ObjectImpl)obj)._get_delegate();
			_DashboardDataSourceCorbaStub stub = new _DashboardDataSourceCorbaStub();
			stub._set_delegate(delegate);
			return(DashboardDataSourceCorba) stub;	
		}
	}

	/**
	 * Unlike narrow, this skips the _is_a check. No query is made, so a reference of the wrong
	 * type only fails when an operation is invoked on it.
	 */
	public static DashboardDataSourceCorba unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof DashboardDataSourceCorba) {
			return (DashboardDataSourceCorba)obj;
		}
		else {
			Delegate delegate = ((ObjectImpl)obj)._get_delegate();
			_DashboardDataSourceCorbaStub stub = new _DashboardDataSourceCorbaStub();
			stub._set_delegate(delegate);
			return(DashboardDataSourceCorba) stub;	
		}	
	}
}
