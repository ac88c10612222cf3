package com.renvaza.ihivision.model.corba.project;

/**
 * Diese Klasse ist der Helper für GCPTI_SearchFilter.
 */
abstract public class GCPTI_SearchFilterHelper {
	
	/** Das repositoryId-Objekt. */
	private static String repositoryId = "IDL:com/renvaza/ihivision/model/corba/project/GCPTI_SearchFilter:1.0";
	
	/**
	 * @param a the a
	 * @param that the that
	 */
	public static void insert(org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}
	
	/**
	 * @param a the a
	 * @return the gCPTI_ search filter
	 */
	public static com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}
	
	/** Das type-Objekt. */
	private static org.omg.CORBA.TypeCode typeCode = null;
	
	/**
	 * @return the type code
	 */
	public static synchronized org.omg.CORBA.TypeCode type() {
		if (typeCode == null) {
			// The member names must follow the integer values 0 to 6 of GCPTI_SearchFilter
			// exactly, because only the ordinal is sent on the wire.
			typeCode = org.omg.CORBA.ORB.init()
					.create_enum_tc(
							id(),
							"GCPTI_SearchFilter",
							new String[] { "GCPTI_Unconnectedports", // NOI18N
									"GCPTI_AllPorts", "GCPTI_UserFolders", // NOI18N
									"GCPTI_AllObjects", "GCPTI_AllDevices", // NOI18N
									"GCPTI_AllConnections", "GCPTI_AllNumericProperties" }); // NOI18N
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
	 * @return the gCPTI_ search filter
	 */
	public static com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter read(org.omg.CORBA.portable.InputStream istream) {
		// The enum arrives as its 32-bit ordinal. An unknown ordinal makes from_int throw
		// BAD_PARAM.
		return GCPTI_SearchFilter.from_int(istream.read_long());
	}
	
	/**
	 * @param ostream the ostream
	 * @param value the value
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter value) {
		// Only the ordinal is written, so both sides must agree on the numbering.
		ostream.write_long(value.value());
	}
}
