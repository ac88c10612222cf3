package com.renvaza.ihivision.model.corba.project;

/**
 * Diese Klasse dient als ListHelper für GuiContainerAttributeList.
 */
abstract public class GuiContainerAttributeListHelper {
	
	/** Das repositoryId-Objekt. */
	private static String repositoryId = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerAttributeList:1.0";
	
	/**
	 * @param a the a
	 * @param that the that
	 */
	public static void insert(org.omg.CORBA.Any a, GuiContainerAttributes[] that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}
	
	/**
	 * @param a the a
	 * @return the gui container attributes[]
	 */
	public static GuiContainerAttributes[] extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}
	
	/** Das type-Objekt. */
	private static org.omg.CORBA.TypeCode typeCode = null;
	
	/**
	 * @return the type code
	 */
	public static synchronized org.omg.CORBA.TypeCode type() {
		// The type code is built once: the element struct type, wrapped in an unbounded sequence,
		// then aliased under this list's repository id.
		if (typeCode == null) {
			typeCode = com.renvaza.ihivision.model.corba.project.GuiContainerAttributesHelper.type();
			typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, typeCode);
			typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(), "GuiContainerAttributeList", typeCode); // NOI18N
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
	 * @return the gui container attributes[]
	 */
	public static GuiContainerAttributes[] read(org.omg.CORBA.portable.InputStream istream) {
		GuiContainerAttributes value[] = null;
		// The count comes before the elements. Zero gives an empty array, and a negative count
		// throws NegativeArraySizeException.
		value = new GuiContainerAttributes[istream.read_long()];
		for (int i = 0; i < value.length; i++) {
			value[i] = com.renvaza.ihivision.model.corba.project.GuiContainerAttributesHelper.read(istream);
		}
		return value;
	}
	
	/**
	 * @param ostream the ostream
	 * @param value the value
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream, GuiContainerAttributes[] value) {
		// The length is written before the elements, as read() expects. A null array throws
		// NullPointerException.
		ostream.write_long(value.length);
		for (int i = 0; i < value.length; i++) {
			com.renvaza.ihivision.model.corba.project.GuiContainerAttributesHelper.write(ostream, value[i]);
		}
	}
}
