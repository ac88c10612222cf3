/*
 * Marshals CompletionStatus as a 32-bit long holding its value and describes it with an enum
 * TypeCode.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

/**
* Helper for the CompletionStatus IDL enum.
*/

public abstract class CompletionStatusHelper {
	private static String _id = "IDL:alarmservice/CompletionStatus:1.0";

	public static void insert(
			org.omg.CORBA.Any a,
			com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus extract(
			org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	/**
	 * Builds the TypeCode once, under the class lock.
	 */
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			// The member names are listed in value order, so CS_NEW is 0 and CS_UNSTARTABLE is 5,
			// matching the int constants.
			__typeCode = org.omg.CORBA.ORB
					.init()
					.create_enum_tc(
							com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatusHelper
									.id(),
							"CompletionStatus",
							new String[] {"CS_NEW", "CS_STARTED",
									"CS_FINISHED_OK", "CS_RETRYING",
									"CS_FINISHED_ERROR", "CS_UNSTARTABLE"});
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	/**
	 * An incoming value outside 0 to 5 makes from_int throw BAD_PARAM, for example when a peer
	 * sends 7.
	 */
	public static com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus read(
			org.omg.CORBA.portable.InputStream istream) {
		return com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus
					.from_int(istream.read_long());
	}

	/**
	 * Writes value(), so CS_RETRYING goes out as 3.
	 */
	public static void write(
			org.omg.CORBA.portable.OutputStream ostream,
			com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus value) {
		ostream.write_long(value.value());
	}

}
