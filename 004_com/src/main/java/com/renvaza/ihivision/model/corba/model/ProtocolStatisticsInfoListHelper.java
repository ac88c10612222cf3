/*
 * Marshals arrays of ProtocolStatisticsInfo as a CORBA sequence: a long count, then each element
 * through ProtocolStatisticsInfoHelper, so every element in turn carries its own nested count of
 * agent statistics. type() derives its TypeCode from the element helper, and insert and extract
 * carry arrays through an Any.
 */
package com.renvaza.ihivision.model.corba.model;

/**
 * This class reads/writes a list of  ProtocolStatisticsInfo objects from/to a CORBA stream (see org.omg.CORBA.portable.Streamable).
 * For writing it sets the actual TypeCode.
 */

public abstract class ProtocolStatisticsInfoListHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/model/ProtocolStatisticsInfoList:1.0";

    public static void insert (final org.omg.CORBA.Any any, final ProtocolStatisticsInfo[] that) {
        final org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static ProtocolStatisticsInfo[] extract(final org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            // The element struct TypeCode is wrapped in an unbounded sequence and then in an alias
            // named by this list's id; the whole chain is cached after the first call.
            __typeCode = ProtocolStatisticsInfoHelper.type();
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(), "ProtocolStatisticsInfoList", __typeCode);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ProtocolStatisticsInfo[] read(final org.omg.CORBA.portable.InputStream istream) {
        ProtocolStatisticsInfo value [] = null;
        // For example, a stream holding 3 followed by three encoded structs yields a three-element
        // array; a count of 0 gives an empty array.
        final int length = istream.read_long();
        value = new ProtocolStatisticsInfo[length];
        for (int i = 0; i < value.length; ++i) {
            value[i] = ProtocolStatisticsInfoHelper.read(istream);
        }
        return value;
    }

    public static void write(final org.omg.CORBA.portable.OutputStream ostream, final ProtocolStatisticsInfo[] value) {
        ostream.write_long(value.length);
        for (int i = 0; i < value.length; ++i) {
            ProtocolStatisticsInfoHelper.write(ostream, value[i]);
        }
    }

}
