/*
 * Converts TaskDefinitionCorba values to and from CORBA streams and Any values, and builds the
 * TypeCode that describes the struct. write and read walk the eleven fields in one fixed order,
 * and hand the SNMP set list, the script and the locale to their own helpers. insert and extract
 * wrap those two calls around an Any. type builds its TypeCode once and keeps it in static state,
 * so every later caller gets the same object.
 */
package com.renvaza.ihivision.model.corba.task;

import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;

/**
 *	Generated from IDL definition of struct "TaskDefinitionCorba"
 */

public abstract class TaskDefinitionCorbaHelper
{
	/**
	 * Repository id of the struct. type() uses it both for the finished struct TypeCode and for
	 * the recursive placeholder, so peers must agree on this exact string.
	 */
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/task/TaskDefinitionCorba:1.0";

	/**
	 * The Any's type is set before writing, and read_value then loads the written bytes back into
	 * the Any under that TypeCode, so the Any holds the encoded fields rather than the Java
	 * object.
	 */
	public static void insert (org.omg.CORBA.Any a, TaskDefinitionCorba that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,that);
		a.read_value (out.create_input_stream (), type ());
	}

	/**
	 * Decodes with read and does not compare the Any's TypeCode with type(), so the Any must hold
	 * this struct, as insert leaves it.
	 */
	public static TaskDefinitionCorba extract (final org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	/**
	 * Null until the first type() call finishes. __active is true only while that build is
	 * running.
	 */
	private static org.omg.CORBA.TypeCode __typeCode = null;
	private static boolean __active = false;
	public synchronized static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			synchronized (org.omg.CORBA.TypeCode.class)
			{
				if (__typeCode == null)
				{
					// If a member helper's type() leads back here during the build, this returns a
					// recursive TypeCode naming _id instead of recursing without end.
					if (__active)
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					__active = true;
					// The eleven members must follow the field order of read and write. For
					// example, member 4, setDefinitions, is a sequence of SnmpSetDefinition
					// aliased as SnmpSetDefinitionList, and it is written right after taskType.
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [11];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.scheduler.IDHelper.id (), "ID", _tcOf_members0);
					_members0[0] = new org.omg.CORBA.StructMember (
					"taskID",
					_tcOf_members0,
					null);
					// Bound 0 makes the wide string unbounded; path and parameters use the same
					// form.
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[1] = new org.omg.CORBA.StructMember (
					"taskName",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.scheduler.IDHelper.id (), "ID", _tcOf_members0);
					_members0[2] = new org.omg.CORBA.StructMember (
					"deviceID",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					_members0[3] = new org.omg.CORBA.StructMember (
					"taskType",
					_tcOf_members0,
					null);
					_tcOf_members0 = com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionHelper.type ();
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionListHelper.id (), "SnmpSetDefinitionList", _tcOf_members0);
					_members0[4] = new org.omg.CORBA.StructMember (
					"setDefinitions",
					_tcOf_members0,
					null);
					_tcOf_members0 = com.renvaza.ihivision.model.corba.task.ScriptCorbaHelper.type ();
					_members0[5] = new org.omg.CORBA.StructMember (
					"script",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[6] = new org.omg.CORBA.StructMember (
					"path",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
					_members0[7] = new org.omg.CORBA.StructMember (
					"parameters",
					_tcOf_members0,
					null);
					_tcOf_members0 = com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper.type ();
					_members0[8] = new org.omg.CORBA.StructMember (
					"locale",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					_members0[9] = new org.omg.CORBA.StructMember (
					"resultFileHandlingOption",
					_tcOf_members0,
					null);
					_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
					_members0[10] = new org.omg.CORBA.StructMember (
					"taskCompletionReportHandlingOption",
					_tcOf_members0,
					null);
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (TaskDefinitionCorbaHelper.id (),"TaskDefinitionCorba",_members0);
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

	/**
	 * The stream carries no field names, so fields are filled in exactly the order write emits
	 * them, and reordering either method alone would shift every later field.
	 */
	public static TaskDefinitionCorba read (org.omg.CORBA.portable.InputStream istream)
	{
		TaskDefinitionCorba value = new TaskDefinitionCorba ();
		value.taskID = istream.read_longlong ();
		value.taskName = istream.read_wstring ();
		value.deviceID = istream.read_longlong ();
		value.taskType = istream.read_long ();
		value.setDefinitions = SnmpSetDefinitionListHelper.read (istream);
		value.script = ScriptCorbaHelper.read (istream);
		value.path = istream.read_wstring ();
		value.parameters = istream.read_wstring ();
		value.locale = ReportLocaleHelper.read (istream);
		value.resultFileHandlingOption = istream.read_long ();
		value.taskCompletionReportHandlingOption = istream.read_long ();
		return value;
	}

	/**
	 * Mirror of read. The output of the three nested helpers sits between taskType and path.
	 */
	public static void write (org.omg.CORBA.portable.OutputStream ostream, TaskDefinitionCorba value)
	{
		ostream.write_longlong (value.taskID);
		ostream.write_wstring (value.taskName);
		ostream.write_longlong (value.deviceID);
		ostream.write_long (value.taskType);
		SnmpSetDefinitionListHelper.write (ostream,value.setDefinitions);
		ScriptCorbaHelper.write (ostream,value.script);
		ostream.write_wstring (value.path);
		ostream.write_wstring (value.parameters);
		ReportLocaleHelper.write (ostream,value.locale);
		ostream.write_long (value.resultFileHandlingOption);
		ostream.write_long (value.taskCompletionReportHandlingOption);
	}

}
