package com.renvaza.ihivision.model.corba.project;

/**
 * Diese Klasse dient als ListHelper für EventCompleteCorbaInfoList.
 */
abstract public class EventCompleteCorbaInfoListHelper {
	
	/** Das repositoryId-Objekt. */
	private static String repositoryId = "IDL:com/renvaza/ihivision/model/corba/project/EventCompleteCorbaInfoList:1.0";
	
	/**
	 * @param a the a
	 * @param that the that
	 */
	public static void insert(org.omg.CORBA.Any a, EventCompleteCorbaInfo[] that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}
	
	/**
	 * @param a the a
	 * @return the event complete corba info[]
	 */
	public static EventCompleteCorbaInfo[] extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}
	
	/** Das type-Objekt. */
	private static org.omg.CORBA.TypeCode typeCode = null;
	
	/**
	 * @return the type code
	 */
	public static synchronized org.omg.CORBA.TypeCode type() {
		// The type code is built once: the element struct type, wrapped in an unbounded sequence
		// (bound 0), then aliased under this list's repository id.
		if (typeCode == null) {
			typeCode = com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoHelper.type();
			typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, typeCode);
			typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(), "EventCompleteCorbaInfoList", typeCode); // NOI18N
		}
		return typeCode;
	}
	
	/**
	 * @return the string
	 */
	public static String id() {
		return repositoryId;
	}
	
	/**
	 * @param istream the istream
	 * @return the event complete corba info[]
	 */
	public static EventCompleteCorbaInfo[] read(org.omg.CORBA.portable.InputStream istream) {
		EventCompleteCorbaInfo value[] = null;
		// The element count comes before the elements. A count of zero gives an empty array, and a
		// negative count makes the allocation throw NegativeArraySizeException.
		value = new EventCompleteCorbaInfo[istream.read_long()];
		for (int i = 0; i < value.length; i++) {
			value[i] = com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoHelper.read(istream);
		}
		return value;
	}
	
	/**
	 * @param ostream the ostream
	 * @param value the value
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream, EventCompleteCorbaInfo[] value) {
		// The length is written first as the count that read() expects. A null array throws
		// NullPointerException here.
		ostream.write_long(value.length);
		for (int i = 0; i < value.length; i++) {
			com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoHelper.write(ostream, value[i]);
		}
	}
}
