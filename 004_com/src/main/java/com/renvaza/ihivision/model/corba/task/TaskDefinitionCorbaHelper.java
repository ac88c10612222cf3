/*
 * Marshals TaskDefinitionCorba to and from CORBA streams and Any values and builds its struct
 * TypeCode. read and write handle the eleven fields in one fixed order that the TypeCode's member
 * array mirrors, handing the SNMP set list, script and locale to their own helpers. type() builds
 * the TypeCode lazily and caches it in __typeCode, and insert depends on it agreeing with read and
 * write.
 */
package com.renvaza.ihivision.model.corba.task;

import com.renvaza.ihivision.model.corba.scheduler.IDHelper;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * IDL: struct TaskDefinitionCorba
 * {
 * ID taskID;
 * wstring taskName;
 * ...
 * };
 */
public abstract class TaskDefinitionCorbaHelper {
  private static String _id = "IDL:com/renvaza/ihivision/model/corba/task/TaskDefinitionCorba:1.0";

  /**
   * Writes the struct into a stream the Any created and reloads it with this TypeCode, so the Any
   * holds an encoded copy.
   */
  public static void insert(Any a, TaskDefinitionCorba that) {
    OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  /**
   * Decodes with this struct's layout without looking at the Any's TypeCode, so the Any must hold
   * a TaskDefinitionCorba.
   */
  public static TaskDefinitionCorba extract(Any a) {
    return read(a.create_input_stream());
  }

  /**
   * Set while type() is building the TypeCode, so a nested helper that calls back into type() on
   * the same thread gets a recursive TypeCode by id instead of starting over.
   */
  private static boolean __active = false;

  synchronized public static TypeCode type() {
    if (__typeCode == null) {
      // Inside the class lock this also locks TypeCode.class, as the other struct helpers here do,
      // and rechecks __typeCode before building.
      synchronized (TypeCode.class) {
        if (__typeCode == null) {
          if (__active) {
            return ORB.init().create_recursive_tc(_id);
          }
          __active = true;
          // Eleven members, in the same order read and write use; adding a field means changing
          // all three together.
          StructMember[] _members0 = new StructMember[11];
          TypeCode _tcOf_members0 = null;
          _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_longlong);
          // The 64-bit integer is wrapped in the ID alias taken from IDHelper, as deviceID is
          // below.
          _tcOf_members0 = ORB.init().create_alias_tc(IDHelper.id(), "ID", _tcOf_members0);
          _members0[0] = new StructMember("taskID", _tcOf_members0, null);
          _tcOf_members0 = ORB.init().create_wstring_tc(0);
          _members0[1] = new StructMember("taskName", _tcOf_members0, null);
          _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_longlong);
          _tcOf_members0 = ORB.init().create_alias_tc(IDHelper.id(), "ID", _tcOf_members0);
          _members0[2] = new StructMember("deviceID", _tcOf_members0, null);
          _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
          _members0[3] = new StructMember("taskType", _tcOf_members0, null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionHelper.type();
          _tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_members0);
          // Builds the same alias that SnmpSetDefinitionListHelper.type() returns, with its id and
          // name, instead of calling it.
          _tcOf_members0 = ORB.init().create_alias_tc(com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionListHelper.id(), "SnmpSetDefinitionList", _tcOf_members0);
          _members0[4] = new StructMember("setDefinitions", _tcOf_members0, null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.task.ScriptCorbaHelper.type();
          _members0[5] = new StructMember("script", _tcOf_members0, null);
          _tcOf_members0 = ORB.init().create_wstring_tc(0);
          _members0[6] = new StructMember("path", _tcOf_members0, null);
          _tcOf_members0 = ORB.init().create_wstring_tc(0);
          _members0[7] = new StructMember("parameters", _tcOf_members0, null);
          _tcOf_members0 = ReportLocaleHelper.type();
          _members0[8] = new StructMember("locale", _tcOf_members0, null);
          _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
          _members0[9] = new StructMember("resultFileHandlingOption", _tcOf_members0, null);
          _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
          _members0[10] = new StructMember("taskCompletionReportHandlingOption", _tcOf_members0, null);
          __typeCode = ORB.init().create_struct_tc(TaskDefinitionCorbaHelper.id(), "TaskDefinitionCorba", _members0);
          // Cleared after __typeCode is stored, so later calls take the cached value.
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static TaskDefinitionCorba read(InputStream istream) {
    TaskDefinitionCorba value = new TaskDefinitionCorba();
    // Fields are read strictly in declaration order; any mismatch with the writer shifts every
    // later field.
    value.taskID = istream.read_longlong();
    value.taskName = istream.read_wstring();
    value.deviceID = istream.read_longlong();
    value.taskType = istream.read_long();
    value.setDefinitions = SnmpSetDefinitionListHelper.read(istream);
    value.script = ScriptCorbaHelper.read(istream);
    value.path = istream.read_wstring();
    value.parameters = istream.read_wstring();
    value.locale = ReportLocaleHelper.read(istream);
    value.resultFileHandlingOption = istream.read_long();
    value.taskCompletionReportHandlingOption = istream.read_long();
    return value;
  }

  public static void write(OutputStream ostream, TaskDefinitionCorba value) {
    // A null value throws NullPointerException on this first field access.
    ostream.write_longlong(value.taskID);
    ostream.write_wstring(value.taskName);
    ostream.write_longlong(value.deviceID);
    ostream.write_long(value.taskType);
    SnmpSetDefinitionListHelper.write(ostream, value.setDefinitions);
    ScriptCorbaHelper.write(ostream, value.script);
    ostream.write_wstring(value.path);
    ostream.write_wstring(value.parameters);
    ReportLocaleHelper.write(ostream, value.locale);
    ostream.write_long(value.resultFileHandlingOption);
    ostream.write_long(value.taskCompletionReportHandlingOption);
  }

  private static TypeCode __typeCode = null;

  public TaskDefinitionCorbaHelper() {
  }
}
