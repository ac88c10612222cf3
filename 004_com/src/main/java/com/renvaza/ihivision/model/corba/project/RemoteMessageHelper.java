/*
 * Converts RemoteMessage to and from the CORBA wire format and builds its struct TypeCode. The
 * fields are encoded in the order device, severity, contextName and message, with severity
 * delegated to RemoteMessageSeverityHelper for both encoding and type description. insert and
 * extract carry the struct inside an Any, and the TypeCode is cached in a static field after its
 * first build.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class RemoteMessageHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteMessage:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteMessage s)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		// The type is set before the value is loaded so the bytes below are read as this struct.
		a.type (type ());
		write (out,s);
		// The Any is filled by reading back the bytes just written, using this struct's TypeCode.
		a.read_value (out.create_input_stream(),type());
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteMessage extract (org.omg.CORBA.Any a)
	{
		// No type-code check happens here; the Any's content is decoded as this struct.
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Guard marking a TypeCode build in progress; a nested request during the build gets a
	 * recursive placeholder.
	 */
	private static boolean __active = false;
	/**
	 * Builds the four-member struct TypeCode once and returns the cached one afterwards; the
	 * member order must match read and write.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember [4];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[0] = new org.omg.CORBA.StructMember (
            							"device",
            							_tcOf_members0,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members1 = null;
					// The severity member takes its TypeCode from RemoteMessageSeverityHelper, so
					// it carries that type's own id.
					_tcOf_members1 = com.renvaza.ihivision.model.corba.project.RemoteMessageSeverityHelper.type ();
					_members[1] = new org.omg.CORBA.StructMember (
            							"severity",
            							_tcOf_members1,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members2 = null;
					_tcOf_members2 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[2] = new org.omg.CORBA.StructMember (
            							"contextName",
            							_tcOf_members2,
            							null);
					org.omg.CORBA.TypeCode _tcOf_members3 = null;
					_tcOf_members3 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members[3] = new org.omg.CORBA.StructMember (
            							"message",
            							_tcOf_members3,
            							null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (id(), "RemoteMessage", _members);
					// Cleared after the TypeCode is cached, so later calls return it without
					// rebuilding.
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteMessage read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.project.RemoteMessage value = new com.renvaza.ihivision.model.corba.project.RemoteMessage ();
		value.device = istream.read_wstring ();
		// Severity sits between the two leading strings on the wire; reading it in any other
		// position would misalign contextName and message.
		value.severity = com.renvaza.ihivision.model.corba.project.RemoteMessageSeverityHelper.read (istream);
		value.contextName = istream.read_wstring ();
		value.message = istream.read_wstring ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteMessage value)
	{
		ostream.write_wstring (value.device);
		// The order here must mirror read: device, severity, contextName, then message.
		com.renvaza.ihivision.model.corba.project.RemoteMessageSeverityHelper.write (ostream, value.severity);
		ostream.write_wstring (value.contextName);
		ostream.write_wstring (value.message);
	}

}
