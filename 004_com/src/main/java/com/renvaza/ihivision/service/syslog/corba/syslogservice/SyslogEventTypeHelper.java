/*
 * Marshals SyslogEventType as its int value and describes it with an enum TypeCode. read turns the
 * received long back into a constant through from_int, so unknown values raise BAD_PARAM. write
 * sends value(). insert and extract route through these same two methods.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class SyslogEventTypeHelper {
    private static String  _id = "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/SyslogEventType:1.0";

    public static void insert(Any a, SyslogEventType that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static SyslogEventType extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;
    /**
     * The order of the names must match the int values: index 0 is SET_SYSLOG_CALLBACKS_REGISTERED
     * and index 1 is SET_SYSLOG_FAILURE.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_enum_tc(SyslogEventTypeHelper.id(), "SyslogEventType", new String[] { "SET_SYSLOG_CALLBACKS_REGISTERED", "SET_SYSLOG_FAILURE"});
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    /**
     * A received 1 yields SET_SYSLOG_FAILURE. A received 5 throws BAD_PARAM from from_int.
     */
    public static SyslogEventType read(InputStream istream) {
        return SyslogEventType.from_int(istream.read_long());
    }

    public static void write(OutputStream ostream, SyslogEventType value) {
        ostream.write_long(value.value());
    }

}
