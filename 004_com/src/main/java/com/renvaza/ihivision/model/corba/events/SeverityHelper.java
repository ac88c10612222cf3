/*
 * Marshals Severity as a single IDL long holding its numeric value, and builds the enum TypeCode
 * once. read maps the number back through Severity.from_int, so any value outside 0 to 3 raises
 * BAD_PARAM.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Helper class for : Severity
 * 
 */
public abstract class SeverityHelper {

    // --------------------------------------------------------------------------------------------
    // Severity is a IDL enum
    // --------------------------------------------------------------------------------------------
    public static void insert(org.omg.CORBA.Any any, Severity that) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static Severity extract(org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            // The member names must stay in the same order as Severity's numeric values, because
            // an enum member's position in this list is its value on the wire.
            __typeCode = org.omg.CORBA.ORB.init().create_enum_tc(
                                                                 id(),
                                                                 "Severity",
                                                                 new String[] { "ES_INFO",
                                                                                "ES_WARNING",
                                                                                "ES_ERROR",
                                                                                "ES_ANY" });
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static Severity read(org.omg.CORBA.portable.InputStream _is) {
        return Severity.from_int(_is.read_long());
    }

    public static void write(org.omg.CORBA.portable.OutputStream _os, Severity _s) {
        // _s must be non-null. Only the number is sent, so read on the receiving side returns the
        // shared constant for that value.
        _os.write_long(_s.value());
    }

    private static String _id = "IDL:com/renvaza/ihivision/model/corba/events/Severity:1.0";
}
