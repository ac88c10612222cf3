/*
 * Converts EventCompleteCorbaInfo values to and from CORBA streams and Any values, and builds the
 * struct's TypeCode. write emits the nine fields in a fixed order and read consumes them in that
 * same order, handing the two list fields to StringListHelper and EventDisplayCorbaInfoListHelper.
 * type() builds the struct TypeCode once and caches it, nesting the element TypeCode from
 * EventDisplayCorbaInfoHelper. insert and extract apply write and read to an Any.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * Diese Klasse dient als Helper für EventCompleteCorbaInfo.
 */
abstract public class EventCompleteCorbaInfoHelper {
	
	/** Das repositoryId-Objekt. */
	private static String repositoryId = "IDL:com/renvaza/ihivision/model/corba/project/EventCompleteCorbaInfo:1.0";
	
	/**
	 * @param a the a
	 * @param that the that
	 */
	public static void insert(org.omg.CORBA.Any a, EventCompleteCorbaInfo that) {
		// The value is first encoded into a fresh stream, then the Any reads it back under this
		// TypeCode, so the Any holds the encoded data rather than the Java object.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}
	
	/**
	 * @param a the a
	 * @return the event complete corba info
	 */
	public static EventCompleteCorbaInfo extract(org.omg.CORBA.Any a) {
		// Only works if the Any's contents were written in this helper's field layout, such as by
		// insert.
		return read(a.create_input_stream());
	}
	
	/** Das type-Objekt. */
	private static org.omg.CORBA.TypeCode typeCode = null;
	
	/** Kennzeichnet eine laufende Initialisierung (Schutz vor Rekursion). */
	private static boolean active = false;
	
	/**
	 * @return the type code
	 */
	public static synchronized org.omg.CORBA.TypeCode type() {
		if (typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (typeCode == null) {
					// active is true only while the members below are being built, so a call that
					// re-enters type() during that build gets a recursive TypeCode that refers to
					// this repository id instead of starting the build again.
					if (active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc(repositoryId);
					}
					
					active = true;
					
					// Nine members whose order must match read and write exactly, since the
					// TypeCode describes the same byte layout.
					org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[9];
					
					org.omg.CORBA.TypeCode tcOfMembers = null;
					
					tcOfMembers = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
					members[0] = new org.omg.CORBA.StructMember("fromDeletedDevice", tcOfMembers, null); // NOI18N
					
					// Bound 0 means an unbounded wide string, matching the read_wstring and
					// write_wstring calls.
					tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					members[1] = new org.omg.CORBA.StructMember("deviceName", tcOfMembers, null); // NOI18N
					
					tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					members[2] = new org.omg.CORBA.StructMember("deviceNameSuffix", tcOfMembers, null); // NOI18N
					
					tcOfMembers = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					members[3] = new org.omg.CORBA.StructMember("connectionId", tcOfMembers, null); // NOI18N
					
					tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					members[4] = new org.omg.CORBA.StructMember("connectionName", tcOfMembers, null); // NOI18N
					
					tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					members[5] = new org.omg.CORBA.StructMember("connectionNameSuffix", tcOfMembers, null); // NOI18N
					
					tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					// A sequence bound of 0 is unbounded, and the alias gives it StringList's
					// repository id so it matches the TypeCode of the list that StringListHelper
					// handles.
					tcOfMembers = org.omg.CORBA.ORB.init().create_sequence_tc(0, tcOfMembers);
					tcOfMembers = org.omg.CORBA.ORB.init().create_alias_tc(StringListHelper.id(), "StringList",
							tcOfMembers);
					members[6] = new org.omg.CORBA.StructMember("connectionImageResources", tcOfMembers, null); // NOI18N
					
					tcOfMembers = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
					members[7] = new org.omg.CORBA.StructMember("connectionPropForwardsStatus", tcOfMembers, null); // NOI18N
					
					tcOfMembers = com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoHelper.type();
					tcOfMembers = org.omg.CORBA.ORB.init().create_sequence_tc(0, tcOfMembers);
					tcOfMembers = org.omg.CORBA.ORB.init().create_alias_tc(EventDisplayCorbaInfoListHelper.id(),
							"EventDisplayCorbaInfoList", tcOfMembers);
					members[8] = new org.omg.CORBA.StructMember("displayInfo", tcOfMembers, null); // NOI18N
					
					typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(), "EventCompleteCorbaInfo", members); // NOI18N
					
					active = false;
				}
			}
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
	 * @return the event complete corba info
	 */
	public static EventCompleteCorbaInfo read(org.omg.CORBA.portable.InputStream istream) {
		// Fields are consumed in exactly the order write produces them; reading connectionId
		// before deviceName, for example, would take string bytes as the integer and misread
		// everything after.
		EventCompleteCorbaInfo value = new com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo();
		
		value.fromDeletedDevice = istream.read_boolean();
		
		value.deviceName = istream.read_wstring();
		
		value.deviceNameSuffix = istream.read_wstring();
		
		// A CORBA long is 32 bits, so it fits the int connectionId field.
		value.connectionId = istream.read_long();
		
		value.connectionName = istream.read_wstring();
		
		value.connectionNameSuffix = istream.read_wstring();
		
		value.connectionImageResources = com.renvaza.ihivision.model.corba.project.StringListHelper.read(istream);
		value.connectionPropForwardsStatus = istream.read_boolean();
		
		value.displayInfo = com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoListHelper.read(istream);
		return value;
	}
	
	/**
	 * @param ostream the ostream
	 * @param value the value
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream, EventCompleteCorbaInfo value) {
		// The order here must stay in step with read and with the members array in type().
		ostream.write_boolean(value.fromDeletedDevice);
		
		ostream.write_wstring(value.deviceName);
		
		ostream.write_wstring(value.deviceNameSuffix);
		
		ostream.write_long(value.connectionId);
		
		ostream.write_wstring(value.connectionName);
		
		ostream.write_wstring(value.connectionNameSuffix);
		
		com.renvaza.ihivision.model.corba.project.StringListHelper.write(ostream, value.connectionImageResources);
		ostream.write_boolean(value.connectionPropForwardsStatus);
		
		com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfoListHelper.write(ostream, value.displayInfo);
	}
}
