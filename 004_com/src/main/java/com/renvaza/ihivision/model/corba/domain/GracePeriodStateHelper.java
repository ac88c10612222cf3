/*
 * Marshals GracePeriodState values as a CORBA enum, sending only the int code as a long. read maps
 * the code back through from_int, so every received value is one of the shared constants. insert
 * and extract do the same through an Any, and type() lazily caches an enum TypeCode.
 */
package com.renvaza.ihivision.model.corba.domain;

abstract public class GracePeriodStateHelper {
    private static String _id =
            "IDL:com/renvaza/ihivision/model/corba/domain/GracePeriodState:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.domain.GracePeriodState that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.model.corba.domain.GracePeriodState extract (org.omg.CORBA.Any a) {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type () {
        if (__typeCode == null) {
            // The names follow codes 0, 1 and 2 in order; reordering either this list or the
            // constants would make values decode as the wrong state.
            __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (com.renvaza.ihivision.model.corba.domain.GracePeriodStateHelper.id (), "GracePeriodState", new String[] { "EG_NA", "EG_ACTIVE", "EG_EXPIRED"
                    });
        }
        return __typeCode;
    }

    public static String id () {
        return _id;
    }

    public static com.renvaza.ihivision.model.corba.domain.GracePeriodState read (org.omg.CORBA.portable.InputStream istream) {
        return com.renvaza.ihivision.model.corba.domain.GracePeriodState.from_int (istream.read_long ());
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.domain.GracePeriodState value) {
        // A null value throws NullPointerException, since value() is called on it.
        ostream.write_long (value.value ());
    }

} // abstract class GracePeriodStateHelper
