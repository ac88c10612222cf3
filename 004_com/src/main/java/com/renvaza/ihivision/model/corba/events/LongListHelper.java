/*
 * Marshals LongList, a sequence of IDL long values mapped to a Java int array, which is used for
 * event indices and event keys. The encoding is a length prefix followed by all the values,
 * written or read in one bulk array call. type() caches an aliased sequence TypeCode.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Helper class for : LongList
 * 
 */
public abstract class LongListHelper {

    // --------------------------------------------------------------------------------------------
    // LongList is a IDL sequence or array<> or string<> or string
    // --------------------------------------------------------------------------------------------
    public static void insert(org.omg.CORBA.Any any, int[] that) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static int[] extract(org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(id(), "LongList", __typeCode);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static int[] read(org.omg.CORBA.portable.InputStream _is) {
        int[] _result = null;
        // Example: a stream holding 3, then 10, 20, 30 yields the array {10, 20, 30}. A prefix of
        // 0 yields an empty array and reads nothing more.
        int _len0 = _is.read_long();
        _result = new int[_len0];
        _is.read_long_array(_result, 0, _result.length);
        return _result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream _os, int[] _s) {
        // The count is written before the values so that read can size its array. write_long_array
        // then emits all _s.length elements in one call.
        _os.write_long(_s.length);
        _os.write_long_array(_s, 0, _s.length);
    }

    private static String _id = "IDL:com/renvaza/ihivision/model/corba/events/LongList:1.0";
}
