/*
 * Serializes ReportDefinitionCorba as a CORBA struct whose seven members are read and written in a
 * fixed order. That order is: longlong id, wstring name and title, a PropertyIDList sequence,
 * wstring layout name, then ReportType and ChartType. type() builds the matching struct TypeCode
 * once, nesting alias and sequence codes for the property list, and insert and extract pass the
 * same encoding through an Any. read, write and the TypeCode must keep one member order, or every
 * field after the first mismatch is misread.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ReportDefinitionCorbaHelper {
    private static String _id = "IDL:com/renvaza/ihivision/service/reporting/corba/report/ReportDefinitionCorba:1.0";

    /**
     * Writes into a stream from the Any, then reads it back under this TypeCode, so the Any holds
     * both the type and the encoded struct.
     */
    public static void insert(Any any, ReportDefinitionCorba that) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static ReportDefinitionCorba extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;
    /**
     * True only while type() is assembling the members. A nested call back into type() during that
     * window gets a recursive TypeCode for this id instead of starting a second build.
     */
    private static boolean __active = false;
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            // A second null check under the TypeCode class lock means only one thread builds the
            // code, and a thread that waited sees the finished value.
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (__typeCode == null) {
                    if (__active) {
                        return ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    StructMember[] _members0 = new StructMember[7];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_longlong);
                    _members0[0] = new StructMember("reportID", _tcOf_members0, null);

                    // Bound 0 means the wide strings have no length limit.
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[1] = new StructMember("name", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[2] = new StructMember("title", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_longlong);
                    // The property list type is built from the inside out: longlong, aliased as
                    // PropertyID, wrapped in an unbounded sequence, then aliased as
                    // PropertyIDList. Each alias takes its repository id from the monitoring
                    // helpers.
                    _tcOf_members0 = ORB.init().create_alias_tc(com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyIDHelper.id(), "PropertyID", _tcOf_members0);
                    _tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_members0);
                    _tcOf_members0 = ORB.init().create_alias_tc(com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyIDListHelper.id(), "PropertyIDList", _tcOf_members0);
                    _members0[3] = new StructMember("propertyList", _tcOf_members0, null);

                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[4] = new StructMember("layoutName", _tcOf_members0, null);
                    _tcOf_members0 = ReportTypeHelper.type();
                    _members0[5] = new StructMember("reportType", _tcOf_members0, null);
                    _tcOf_members0 = ChartTypeHelper.type();
                    _members0[6] = new StructMember("chartType", _tcOf_members0, null);
                    __typeCode = ORB.init().create_struct_tc(id(), "ReportDefinitionCorba", _members0);
                    // Cleared after the code is cached so that later nested lookups no longer take
                    // the recursive branch.
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ReportDefinitionCorba read(InputStream istream) {
        ReportDefinitionCorba value = new ReportDefinitionCorba();
        // Each field is pulled in the same order that write pushes it. Swapping two lines would
        // shift every later field, for example reading the title bytes as the name.
        value.reportID = (long)istream.read_longlong(); 
        value.name = istream.read_wstring();
        value.title = istream.read_wstring();
        value.propertyList = com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyIDListHelper.read(istream);
        value.layoutName = istream.read_wstring();
        value.reportType = ReportTypeHelper.read(istream); 
        value.chartType = ChartTypeHelper.read(istream); 
        return value;
    }

    public static void write(OutputStream ostream, ReportDefinitionCorba value) {
        ostream.write_longlong(value.reportID);
        ostream.write_wstring(value.name);
        ostream.write_wstring(value.title);
        // The property list goes through PropertyIDListHelper so its encoding matches the aliased
        // sequence described in type().
        com.renvaza.ihivision.service.monitoring.corba.monitoredproperty.PropertyIDListHelper.write(ostream, value.propertyList);
        ostream.write_wstring(value.layoutName);
        ReportTypeHelper.write(ostream, value.reportType);
        ChartTypeHelper.write(ostream, value.chartType);
    }
}
