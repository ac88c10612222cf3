package com.renvaza.ihivision.model.corba.project;

/**
 * Diese Klasse dient als Helper für EventDisplayCorbaInfo.
 */
abstract public class EventDisplayCorbaInfoHelper {
	
	/** Das repositoryId-Objekt. */
	private static String repositoryId = "IDL:com/renvaza/ihivision/model/corba/project/EventDisplayCorbaInfo:1.0";
	
	/**
	 * @param a the a
	 * @param that the that
	 */
	public static void insert(org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}
	
	/**
	 * @param a the a
	 * @return the event display corba info
	 */
	public static com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo extract(org.omg.CORBA.Any a) {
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
		// The type code is built once and cached, and later calls return the same instance.
		if (typeCode == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (typeCode == null) {
					// A call made on the same thread while the struct is still being built gets a
					// recursive type code for this repository id instead of recursing without end.
					if (active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc(repositoryId);
					}
					
					active = true;
					
					// There are two members, imageResources then sortInfo, in the same order as
					// read() and write().
					org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[2];
					
					org.omg.CORBA.TypeCode tcOfMembers = null;
					
					// An unbounded sequence of unbounded wide strings is aliased as StringList
					// under StringListHelper's repository id.
					tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					tcOfMembers = org.omg.CORBA.ORB.init().create_sequence_tc(0, tcOfMembers);
					tcOfMembers = org.omg.CORBA.ORB.init().create_alias_tc(StringListHelper.id(), "StringList", // NOI18N
							tcOfMembers);
					members[0] = new org.omg.CORBA.StructMember("imageResources", tcOfMembers, null); // NOI18N
					
					// The SortInfo struct type is wrapped in an unbounded sequence and aliased as
					// SortInfoList.
					tcOfMembers = com.renvaza.ihivision.model.corba.project.SortInfoHelper.type();
					tcOfMembers = org.omg.CORBA.ORB.init().create_sequence_tc(0, tcOfMembers);
					tcOfMembers = org.omg.CORBA.ORB.init().create_alias_tc(SortInfoListHelper.id(), "SortInfoList",
							tcOfMembers);
					members[1] = new org.omg.CORBA.StructMember("sortInfo", tcOfMembers, null); // NOI18N
					
					typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(), "EventDisplayCorbaInfo", members); // NOI18N
					
					// The flag is cleared only after typeCode has been assigned.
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
	 * @return the event display corba info
	 */
	public static com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo read(org.omg.CORBA.portable.InputStream istream) {
		// The fields are decoded in member order, first the string list and then the sort list.
		// This must match write().
		com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo value = new com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo();
		
		value.imageResources = com.renvaza.ihivision.model.corba.project.StringListHelper.read(istream);
		
		value.sortInfo = com.renvaza.ihivision.model.corba.project.SortInfoListHelper.read(istream);
		return value;
	}
	
	/**
	 * @param ostream the ostream
	 * @param value the value
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo value) {
		// The write order must match read() and the member order in type().
		com.renvaza.ihivision.model.corba.project.StringListHelper.write(ostream, value.imageResources);
		
		com.renvaza.ihivision.model.corba.project.SortInfoListHelper.write(ostream, value.sortInfo);
	}
}
