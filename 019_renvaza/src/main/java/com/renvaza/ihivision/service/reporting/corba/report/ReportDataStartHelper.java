/*
 * Encodes and decodes ReportDataStart as a CORBA union: a 32-bit tag followed only by the active
 * branch. That branch is a ReportDuration for tag 0 or a 64-bit longlong for tag 1. type() builds
 * a union TypeCode whose member labels mirror those cases, and insert and extract move the same
 * encoding through an Any.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ReportDataStartHelper {
    private static String _id = "IDL:com/renvaza/ihivision/service/reporting/corba/report/ReportDataStart:1.0";

    public static void insert(Any any, ReportDataStart that) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        // Reading back through the stream just written stores both the type and the encoded value
        // inside the Any.
        any.read_value(out.create_input_stream(), type());
    }

    public static ReportDataStart extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;
    /**
     * Built lazily under the class lock and cached in __typeCode, so ReportDurationHelper.type()
     * and the ORB calls run only on the first request.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            TypeCode _disTypeCode0 = ORB.init().get_primitive_tc(TCKind.tk_long);
            UnionMember[] _members0 = new UnionMember[2];
            org.omg.CORBA.Any _anyOf_members0;
            TypeCode _tcOf_members0;
            _anyOf_members0= ORB.init().create_any();
            _anyOf_members0.insert_long(0);//0
            _tcOf_members0= ReportDurationHelper.type();
            _members0[0]= new UnionMember( "timeBeforeCreation",_anyOf_members0,_tcOf_members0,null);
            _anyOf_members0= ORB.init().create_any();
            _anyOf_members0.insert_long(1);//1
            _tcOf_members0= ORB.init().get_primitive_tc(TCKind.tk_longlong);
            _members0[1]= new UnionMember( "millisecondsTimestamp",_anyOf_members0,_tcOf_members0,null);
            __typeCode = ORB.init().create_union_tc(id(), "ReportDataStart", _disTypeCode0, _members0);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ReportDataStart read(InputStream istream) {
        ReportDataStart value = new ReportDataStart();
        int _dis0;
        _dis0 = 0;
        // The tag decides what follows. For example, tag 1 consumes one more longlong, while tag 0
        // hands the stream to ReportDurationHelper.
        _dis0 = (int)istream.read_long();
        switch ((int)_dis0) {
            case 0:
                {
                ReportDuration _timeBeforeCreation;
                    _timeBeforeCreation=null;
                    _timeBeforeCreation= ReportDurationHelper.read(istream);
                    value.timeBeforeCreation(_timeBeforeCreation);

                }
                break;
            case 1:
                {
                long _millisecondsTimestamp;
                    _millisecondsTimestamp=0;
                    _millisecondsTimestamp= (long)istream.read_longlong();
                    value.millisecondsTimestamp(_millisecondsTimestamp);

                }
                break;
        default:
            // An unknown tag becomes the default branch without reading a payload, which matches
            // write emitting only the tag for such values.
            value._default (_dis0);
            break;
        }
        return value;
    }

    public static void write(OutputStream ostream, ReportDataStart value) {
        // If the union was never set, this first discriminator() call throws BAD_OPERATION, so
        // nothing is written.
        ostream.write_long(value.discriminator());
        switch (value.discriminator()) {
            case 0:
                ReportDurationHelper.write(ostream, value.timeBeforeCreation());
                break;
            case 1:
                ostream.write_longlong(value.millisecondsTimestamp());
                break;
        }
    }
}
