/*
 * Converts PropertyValueType to and from CORBA streams and Any values, encoding each constant as
 * its integer in a 32-bit long. type() lazily builds one enum type code, which insert attaches to
 * the Any.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class PropertyValueTypeHelper {
     private static String _id =
 "IDL:com/renvaza/ihivision/model/corba/reporting/PropertyValueType:1.0";

    public static void insert (Any a, PropertyValueType that) {
        OutputStream out = a.create_output_stream ();
        // The Any's type is set first, then the value is written to a stream, and that stream is
        // read back as the Any's contents under the same type code.
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static PropertyValueType extract (Any a) {
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;

    /**
    * Return the com.renvaza.ihivision.model.corba.reporting.PropertyValueType TypeCode
    * @return a TypeCode
     */
    public synchronized static TypeCode type () {
        if (__typeCode == null) {
            // enum type code
            __typeCode = ORB.init ().create_enum_tc (id (), "PropertyValueType", new String[] {"VT_VALUE", "VT_STATUS", });
        }
        return __typeCode;
    }

    /**
    * Return the com.renvaza.ihivision.model.corba.reporting.PropertyValueType IDL ID
    * @return an ID for this data type
     */
    public static String id () {
        return _id;
    }

    public static PropertyValueType read (InputStream in) {
        // An integer outside 0 to 1 from the stream makes from_int throw BAD_PARAM.
        return PropertyValueType.from_int (in.read_long ());
    }

    public static void write (OutputStream out, PropertyValueType that) {
        out.write_long (that.value ());
    }

}
