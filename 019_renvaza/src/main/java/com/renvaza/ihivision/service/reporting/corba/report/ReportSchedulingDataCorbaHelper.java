/*
 * Moves ReportSchedulingDataCorba between CORBA streams and Any values and builds its TypeCode.
 * read and write handle the six fields in one fixed order and delegate the nested structs to their
 * own helpers. insert and extract are built on read and write. The TypeCode is built once and
 * cached in __typeCode for every later call.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

public abstract class ReportSchedulingDataCorbaHelper
{

    public ReportSchedulingDataCorbaHelper()
    {
    }

    /**
     * Encodes the struct into a fresh output stream, then has the Any read it back under this
     * type, so the Any ends up holding both the TypeCode and the encoded bytes.
     */
    public static void insert(Any a, ReportSchedulingDataCorba that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ReportSchedulingDataCorba extract(Any a)
    {
        return read(a.create_input_stream());
    }

    public static synchronized TypeCode type()
    {
        if(__typeCode == null)
            synchronized(org.omg.CORBA.TypeCode.class)
            {
                if(__typeCode == null)
                {
                    // If a nested helper's type() asks for this TypeCode while it is still being
                    // built, a recursive TypeCode by repository id is returned instead of
                    // recursing without end.
                    if(__active)
                        return ORB.init().create_recursive_tc(_id);
                    __active = true;
                    StructMember _members0[] = new StructMember[6];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
                    // scheduleID is typed as the ScheduleID alias of longlong, while
                    // firstExecutionTimestamp below stays a bare longlong.
                    _tcOf_members0 = ORB.init().create_alias_tc(ScheduleIDHelper.id(), "ScheduleID", _tcOf_members0);
                    _members0[0] = new StructMember("scheduleID", _tcOf_members0, null);
                    // Bound 0 makes reportName an unbounded wide string, matching read_wstring and
                    // write_wstring below.
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[1] = new StructMember("reportName", _tcOf_members0, null);
                    _tcOf_members0 = ReportDataIntervalHelper.type();
                    _members0[2] = new StructMember("dataInterval", _tcOf_members0, null);
                    _tcOf_members0 = ReportDurationHelper.type();
                    _members0[3] = new StructMember("repetitionInterval", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
                    _members0[4] = new StructMember("firstExecutionTimestamp", _tcOf_members0, null);
                    _tcOf_members0 = ReportLocaleHelper.type();
                    _members0[5] = new StructMember("locale", _tcOf_members0, null);
                    __typeCode = ORB.init().create_struct_tc(com.renvaza.ihivision.service.reporting.corba.report.ReportSchedulingDataCorbaHelper.id(), "ReportSchedulingDataCorba", _members0);
                    __active = false;
                }
            }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    /**
     * Fields must be read in exactly the order write emits them, because the stream carries no
     * field names or tags.
     */
    public static ReportSchedulingDataCorba read(org.omg.CORBA.portable.InputStream istream)
    {
        ReportSchedulingDataCorba value = new ReportSchedulingDataCorba();
        value.scheduleID = istream.read_longlong();
        value.reportName = istream.read_wstring();
        value.dataInterval = ReportDataIntervalHelper.read(istream);
        value.repetitionInterval = ReportDurationHelper.read(istream);
        value.firstExecutionTimestamp = istream.read_longlong();
        value.locale = ReportLocaleHelper.read(istream);
        return value;
    }

    /**
     * Emits longlong, wstring, data interval, duration, longlong and then locale, which is the
     * same order read expects and the TypeCode lists.
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, ReportSchedulingDataCorba value)
    {
        ostream.write_longlong(value.scheduleID);
        ostream.write_wstring(value.reportName);
        ReportDataIntervalHelper.write(ostream, value.dataInterval);
        ReportDurationHelper.write(ostream, value.repetitionInterval);
        ostream.write_longlong(value.firstExecutionTimestamp);
        ReportLocaleHelper.write(ostream, value.locale);
    }

    private static String _id = "IDL:com/renvaza/ihivision/service/reporting/corba/report/ReportSchedulingDataCorba:1.0";
    private static TypeCode __typeCode = null;
    private static boolean __active = false;

}
