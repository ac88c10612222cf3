/*
 * Marshals the Event struct to and from CORBA streams and Any values and builds its struct
 * TypeCode. read and write handle the sixteen fields in one fixed order, which must match both the
 * member order in type() and the peer's layout. The fields are booleans, 64-bit and 32-bit
 * integers, the Severity and Category enums through their helpers, and wide strings. The TypeCode
 * is built once, under locks, and cached in a static field.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Helper class for : Event
 * 
 */
public abstract class EventHelper
{
	private static String _id = "IDL:com/renvaza/ihivision/model/corba/events/Event:1.0";

	public static void insert(org.omg.CORBA.Any a, Event that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static Event extract(org.omg.CORBA.Any a)
	{
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * True while the TypeCode is being built, so a re-entrant call to type() during construction
	 * returns a recursive TypeCode for this id instead of starting the build again.
	 */
	private static boolean __active = false;
	public static synchronized org.omg.CORBA.TypeCode type()
	{
		if (__typeCode == null) {
			// Takes a second lock, on TypeCode.class, on top of the method's own lock, and checks
			// __typeCode again once it is inside.
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (__typeCode == null) {
					if (__active) {
						return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					// The length of 16 must equal the number of fields that read and write
					// marshal.
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[16];
					org.omg.CORBA.TypeCode _tcOf_members = null;
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
					_members[0] = new org.omg.CORBA.StructMember("dbDeleted",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					_members[1] = new org.omg.CORBA.StructMember("eventId",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
					_members[2] = new org.omg.CORBA.StructMember("internalKey",_tcOf_members,null);
					// The two enum members take their TypeCodes from SeverityHelper and
					// CategoryHelper rather than building them here.
					_tcOf_members = com.renvaza.ihivision.model.corba.events.SeverityHelper.type();
					_members[3] = new org.omg.CORBA.StructMember("severity",_tcOf_members,null);
					_tcOf_members = com.renvaza.ihivision.model.corba.events.CategoryHelper.type();
					_members[4] = new org.omg.CORBA.StructMember("category",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					_members[5] = new org.omg.CORBA.StructMember("timestamp",_tcOf_members,null);
					// create_wstring_tc(0) describes an unbounded wide string; all seven string
					// fields use this form.
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[6] = new org.omg.CORBA.StructMember("userName",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[7] = new org.omg.CORBA.StructMember("source",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[8] = new org.omg.CORBA.StructMember("componentname",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[9] = new org.omg.CORBA.StructMember("message",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[10] = new org.omg.CORBA.StructMember("oldValue",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[11] = new org.omg.CORBA.StructMember("newValue",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
					_members[12] = new org.omg.CORBA.StructMember("acknowledged",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
					_members[13] = new org.omg.CORBA.StructMember("callingActionName",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					_members[14] = new org.omg.CORBA.StructMember("guiContainerId",_tcOf_members,null);
					_tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					_members[15] = new org.omg.CORBA.StructMember("modelContainerId",_tcOf_members,null);
					__typeCode = org.omg.CORBA.ORB.init().create_struct_tc(EventHelper.id(),"Event",_members);
					// Reset only after create_struct_tc succeeds; an exception thrown earlier in
					// the build leaves it true.
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	/**
	 * Fields are read in exactly the order write emits them, so a stream with a different field
	 * order or types misreads every field from the first mismatch onward. An out-of-range category
	 * ordinal makes CategoryHelper.read throw BAD_PARAM, which ends the read.
	 */
	public static Event read(org.omg.CORBA.portable.InputStream istream)
	{
		Event value = new Event();
		value.dbDeleted = istream.read_boolean();
		value.eventId = istream.read_longlong();
		value.internalKey = istream.read_long();
		value.severity = com.renvaza.ihivision.model.corba.events.SeverityHelper.read(istream);
		value.category = com.renvaza.ihivision.model.corba.events.CategoryHelper.read(istream);
		value.timestamp = istream.read_longlong();
		value.userName = istream.read_wstring();
		value.source = istream.read_wstring();
		value.componentname = istream.read_wstring();
		value.message = istream.read_wstring();
		value.oldValue = istream.read_wstring();
		value.newValue = istream.read_wstring();
		value.acknowledged = istream.read_boolean();
		value.callingActionName = istream.read_wstring();
		value.guiContainerId = istream.read_longlong();
		value.modelContainerId = istream.read_longlong();
		return value;
	}

	/**
	 * Every field is written with no null checks; a null category fails inside
	 * CategoryHelper.write, which calls value() on it.
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,Event value)
	{
		ostream.write_boolean(value.dbDeleted);
		ostream.write_longlong(value.eventId);
		ostream.write_long(value.internalKey);
		com.renvaza.ihivision.model.corba.events.SeverityHelper.write(ostream,value.severity);
		com.renvaza.ihivision.model.corba.events.CategoryHelper.write(ostream,value.category);
		ostream.write_longlong(value.timestamp);
		ostream.write_wstring(value.userName);
		ostream.write_wstring(value.source);
		ostream.write_wstring(value.componentname);
		ostream.write_wstring(value.message);
		ostream.write_wstring(value.oldValue);
		ostream.write_wstring(value.newValue);
		ostream.write_boolean(value.acknowledged);
		ostream.write_wstring(value.callingActionName);
		ostream.write_longlong(value.guiContainerId);
		ostream.write_longlong(value.modelContainerId);
	}

}
