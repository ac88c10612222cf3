/*
 * Converts between CORBA object references and the AlarmService interface, and marshals them in
 * streams and Any values. narrow turns a generic reference, such as one resolved from the naming
 * service, into a typed one by wrapping its delegate in a _AlarmServiceStub; read and extract go
 * through narrow, so they apply the same type check.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

/**
* Helper for the AlarmService CORBA interface.
*/

public abstract class AlarmServiceHelper {
	private static String _id = "IDL:alarmservice/AlarmService:1.0";

	public static void insert(org.omg.CORBA.Any a,
			com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService that) {
		// Writes the reference to a scratch stream and reads it back into the Any together with
		// its TypeCode.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService extract(
			org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	/**
	 * Synchronized so the interface TypeCode is built only once, on the first call, from the
	 * singleton ORB.
	 */
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
					com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmServiceHelper
							.id(), "AlarmService");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	/**
	 * The stub class tells the stream which class to create for the reference; narrow then checks
	 * its type.
	 */
	public static com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService read(
			org.omg.CORBA.portable.InputStream istream) {
		return narrow(istream.read_Object(_AlarmServiceStub.class));
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream,
			com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	/**
	 * Returns null for null and casts an object that already implements AlarmService; otherwise it
	 * asks _is_a, which may contact the remote object, and throws BAD_PARAM when the reference is
	 * of another type.
	 */
	public static com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService narrow(
			org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService)
			return (com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService) obj;
		else if (!obj._is_a(id())) {
			throw new org.omg.CORBA.BAD_PARAM();
		} else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
					._get_delegate();
			com.renvaza.ihivision.service.alarm.corba.alarmservice._AlarmServiceStub stub = new com.renvaza.ihivision.service.alarm.corba.alarmservice._AlarmServiceStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Same as narrow but without the _is_a check, so it makes no remote call and never throws
	 * BAD_PARAM.
	 */
	public static com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService unchecked_narrow(
			org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService)
			return (com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService) obj;
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
					._get_delegate();
			com.renvaza.ihivision.service.alarm.corba.alarmservice._AlarmServiceStub stub = new com.renvaza.ihivision.service.alarm.corba.alarmservice._AlarmServiceStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
