/*
 * Marshals lists of IDs held as long arrays: a 32-bit element count followed by each element
 * written as an ID longlong. type() builds the TypeCode in layers: longlong, then the ID alias,
 * then an unbounded sequence, then the IDList alias. It caches the result after the first call.
 * insert and extract reuse write and read.
 */
package com.renvaza.ihivision.model.corba.scheduler;

abstract public class IDListHelper {

    private static String _id = "IDL:com/renvaza/ihivision/model/corba/scheduler/IDList:1.0";

    public static void insert(org.omg.CORBA.Any any, long[] val) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    public static long[] extract(org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }
    private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind
                    .tk_longlong);
            // This rebuilds the same ID alias that IDHelper.type() produces, using IDHelper's id,
            // so the element type matches.
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(IDHelper.id(), "ID",
                    __typeCode);
            // A bound of 0 marks the sequence as unbounded, so arrays of any length match this
            // TypeCode.
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(
                    com.renvaza.ihivision.model.corba.scheduler.IDListHelper.id(),
                    "IDList",
                    __typeCode);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static long[] read(org.omg.CORBA.portable.InputStream istream) {
        long[] new_one = null;
        // The count read here sizes the array directly. For example, a count of 2 followed by
        // longlongs 5 and 9 gives {5, 9}, and a count of 0 gives an empty array.
        int _len0 = istream.read_long();
        new_one = new long[_len0];
        for (int _o1 = 0; _o1 < new_one.length; ++_o1) {
            new_one[_o1] = IDHelper.read(istream);
        }

        return new_one;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
            long[] value) {
        // Writes the count prefix that read uses to size its array, so an empty array is encoded
        // as just the count 0.
        ostream.write_long(value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0) {
            IDHelper.write(ostream, value[_i0]);
        }
    }
}
