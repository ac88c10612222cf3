/*
 * Converts OpcDataType between CORBA streams and Any values, writing each constant as its ordinal
 * in a 32-bit long and reading it back through OpcDataType.from_int. type() builds the enum
 * TypeCode on first use and caches it; insert relies on it both to tag the Any and to reinterpret
 * the bytes produced by write.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

abstract public class OpcDataTypeHelper
{
    private static String  _id = "IDL:opcserver/OpcDataType:1.0";

    public static void insert (Any any, OpcDataType that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcDataType extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Name order must follow the ordinals 0 to 5, since the TypeCode identifies enum
            // members by position.
            __typeCode = ORB.init ().create_enum_tc (OpcDataTypeHelper.id (), "OpcDataType", new String[] { "OPC_DATATYPE_INVALID", "OPC_DATATYPE_NODE", "OPC_DATATYPE_STRING", "OPC_DATATYPE_INTEGER", "OPC_DATATYPE_FLOAT", "OPC_DATATYPE_BOOLEAN" } );
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OpcDataType read (org.omg.CORBA.portable.InputStream istream)
    {
        return OpcDataType.from_int (istream.read_long ());
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcDataType value)
    {
        ostream.write_long (value.value ());
    }
}
