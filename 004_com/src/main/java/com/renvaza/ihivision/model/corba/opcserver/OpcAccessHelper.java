/*
 * Moves OpcAccess values between CORBA streams and Any containers, encoding each as its ordinal in
 * a 32-bit long and describing it with an enum TypeCode built once on first request. insert writes
 * to a scratch output stream and then loads that stream into the Any with the type set; extract
 * and read decode via OpcAccess.from_int, so an ordinal other than 0 or 1 raises BAD_PARAM.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

abstract public class OpcAccessHelper
{
    private static String  _id = "IDL:opcserver/OpcAccess:1.0";

    public static void insert (Any any, OpcAccess that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcAccess extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Member names are listed in ordinal order, matching _OPC_READ = 0 and _OPC_READ_WRITE
            // = 1.
            __typeCode = ORB.init ().create_enum_tc (OpcAccessHelper.id (), "OpcAccess", new String[] { "OPC_READ", "OPC_READ_WRITE" } );
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OpcAccess read (org.omg.CORBA.portable.InputStream istream)
    {
        return OpcAccess.from_int (istream.read_long ());
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcAccess value)
    {
        ostream.write_long (value.value ());
    }
}
