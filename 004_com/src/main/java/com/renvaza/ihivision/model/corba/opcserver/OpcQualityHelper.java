/*
 * Converts OpcQuality between CORBA streams and Any values, writing a constant as its 32-bit
 * ordinal and reading it back through OpcQuality.from_int. The enum TypeCode is created once under
 * the class lock and reused; insert writes into a scratch stream and then loads those bytes into
 * the Any with that type.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

abstract public class OpcQualityHelper
{
    private static String  _id = "IDL:opcserver/OpcQuality:1.0";

    public static void insert (Any any, OpcQuality that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcQuality extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Names are listed in ordinal order 0, 1, 2 to line up with the constants.
            __typeCode = ORB.init ().create_enum_tc (OpcQualityHelper.id (), "OpcQuality", new String[] { "OPC_GOOD", "OPC_COMM_FAILURE", "OPC_CONFIG_ERROR" } );
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OpcQuality read (org.omg.CORBA.portable.InputStream istream)
    {
        return OpcQuality.from_int (istream.read_long ());
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcQuality value)
    {
        ostream.write_long (value.value ());
    }
}
