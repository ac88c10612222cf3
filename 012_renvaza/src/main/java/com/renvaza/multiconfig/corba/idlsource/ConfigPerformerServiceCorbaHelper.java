/*
 * Static helper for ConfigPerformerServiceCorba references. It marshals them to and from CORBA
 * streams and Any values, builds the interface type code, and narrows generic CORBA objects to the
 * service type. Reading and narrowing wrap the remote object's delegate in a
 * _ConfigPerformerServiceCorbaStub, so calls on the result go through that stub.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class ConfigPerformerServiceCorbaHelper {
	
	/**
	 * Repository id checked by narrow and used to build the type code.
	 */
	private static String _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigPerformerServiceCorba:1.0";

	public static void insert(final Any any, final ConfigPerformerServiceCorba that) {
		
		// The reference is written to a new stream from the Any, then read back into the Any
		// together with its type code.
		final OutputStream out = any.create_output_stream();
		any.type(type());
		write(out, that);
		any.read_value(out.create_input_stream(), type());
	}

	public static ConfigPerformerServiceCorba extract(final Any any) {
		return read(any.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	/**
	 * Synchronized so that concurrent first calls do not each build a TypeCode from the singleton
	 * ORB.
	 */
	public static synchronized TypeCode type() {
		
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(id(), "ConfigPerformerServiceCorba");
		}
		
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static ConfigPerformerServiceCorba read(final InputStream istream) {
		
		return narrow(istream.read_Object(com.renvaza.multiconfig.corba.idlsource._ConfigPerformerServiceCorbaStub.class));
	}

	public static void write(final OutputStream ostream, final ConfigPerformerServiceCorba value) {
		ostream.write_Object(value);
	}

	public static ConfigPerformerServiceCorba narrow(final org.omg.CORBA.Object obj) {
		
		if (obj == null) {
			
			return null;
		} else if (obj instanceof ConfigPerformerServiceCorba) {
			
			return (ConfigPerformerServiceCorba)obj;
		}
		else if (!obj._is_a(id())) {
			
			throw new BAD_PARAM();
		}
		

		// An object that passes the _is_a check gets a new stub sharing its delegate, so
		// invocations reach the same remote object.
		final Delegate delegate = ((ObjectImpl)obj)._get_delegate();
		final com.renvaza.multiconfig.corba.idlsource._ConfigPerformerServiceCorbaStub stub = new com.renvaza.multiconfig.corba.idlsource._ConfigPerformerServiceCorbaStub();
		
		stub._set_delegate(delegate);

		return stub;
	}

	/**
	 * Same as narrow but without the _is_a check, so a reference to another interface is wrapped
	 * without error.
	 */
	public static ConfigPerformerServiceCorba unchecked_narrow(final org.omg.CORBA.Object obj) {
		
		if (obj == null) {
			
			return null;
		} else if (obj instanceof ConfigPerformerServiceCorba) {
			
			return (ConfigPerformerServiceCorba)obj;
		}

		final Delegate delegate = ((ObjectImpl)obj)._get_delegate();
		final com.renvaza.multiconfig.corba.idlsource._ConfigPerformerServiceCorbaStub stub = new com.renvaza.multiconfig.corba.idlsource._ConfigPerformerServiceCorbaStub();

		stub._set_delegate(delegate);

		return stub;
	}
}
