/*
 * Converts ReportDataEnd values to and from the CORBA stream format and describes their shape as a
 * union TypeCode. write sends the discriminator as a 32-bit long followed only by the active
 * branch's payload. That payload goes through ReportDurationHelper for tags 0 and 1, or is sent as
 * a 64-bit longlong for tag 2, and read reverses this. insert and extract route the same encoding
 * through an Any, and type() builds the TypeCode once and caches it.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ReportDataEndHelper {
    private static String _id = "IDL:com/renvaza/ihivision/service/reporting/corba/report/ReportDataEnd:1.0";

    /**
     * Encodes the value into a stream obtained from the Any, then loads that stream back into the
     * Any under this type. The Any then carries both the type code and the encoded value.
     */
    public static void insert(Any any, ReportDataEnd that) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static ReportDataEnd extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized so that concurrent first calls build the TypeCode only once; later calls return
     * the cached instance. The member labels 0, 1 and 2 must stay aligned with the cases in read
     * and write.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            // The discriminator type is tk_long, matching the read_long and write_long calls that
            // carry the tag.
            TypeCode _disTypeCode0 = ORB.init().get_primitive_tc(TCKind.tk_long);
            UnionMember[] _members0 = new UnionMember[3];
            org.omg.CORBA.Any _anyOf_members0;
            TypeCode _tcOf_members0;
            _anyOf_members0= ORB.init().create_any();
            _anyOf_members0.insert_long(0);//0
            _tcOf_members0= ReportDurationHelper.type();
            _members0[0]= new UnionMember( "timeBeforeCreation",_anyOf_members0,_tcOf_members0,null);
            _anyOf_members0= ORB.init().create_any();
            _anyOf_members0.insert_long(1);//1
            _tcOf_members0= ReportDurationHelper.type();
            _members0[1]= new UnionMember( "timeAfterStartTime",_anyOf_members0,_tcOf_members0,null);
            _anyOf_members0= ORB.init().create_any();
            _anyOf_members0.insert_long(2);//2
            _tcOf_members0= ORB.init().get_primitive_tc(TCKind.tk_longlong);
            _members0[2]= new UnionMember( "millisecondsTimestamp",_anyOf_members0,_tcOf_members0,null);
            __typeCode = ORB.init().create_union_tc(id(), "ReportDataEnd", _disTypeCode0, _members0);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ReportDataEnd read(InputStream istream) {
        ReportDataEnd value = new ReportDataEnd();
        int _dis0;
        _dis0 = 0;
        // The tag is read first because it decides what follows. Tag 2 consumes a longlong, tags 0
        // and 1 hand the stream to ReportDurationHelper, and tag 9 reads nothing more and gives a
        // default-branch value whose discriminator() is 9.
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
                ReportDuration _timeAfterStartTime;
                    _timeAfterStartTime=null;
                    _timeAfterStartTime= ReportDurationHelper.read(istream);
                    value.timeAfterStartTime(_timeAfterStartTime);

                }
                break;
            case 2:
                {
                long _millisecondsTimestamp;
                    _millisecondsTimestamp=0;
                    _millisecondsTimestamp= (long)istream.read_longlong();
                    value.millisecondsTimestamp(_millisecondsTimestamp);

                }
                break;
        default:
            // An unknown tag becomes the default branch with no payload consumed, which matches
            // write emitting only the tag for such values.
            value._default (_dis0);
            break;
        }
        return value;
    }

    public static void write(OutputStream ostream, ReportDataEnd value) {
        // On an unset union, discriminator() throws BAD_OPERATION, so nothing reaches the stream.
        // A default-branch value writes just its tag because no case below matches it.
        ostream.write_long(value.discriminator());
        switch (value.discriminator()) {
            case 0:
                ReportDurationHelper.write(ostream, value.timeBeforeCreation());
                break;
            case 1:
                ReportDurationHelper.write(ostream, value.timeAfterStartTime());
                break;
            case 2:
                ostream.write_longlong(value.millisecondsTimestamp());
                break;
        }
    }
}
