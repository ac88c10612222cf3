/*
 * Marshals OpcNode structs field by field: dataType as an enum ordinal, name and path as unbounded
 * wide strings, then access as an enum ordinal. type() assembles a four-member struct TypeCode
 * from the enum helpers' TypeCodes and caches it; insert uses that TypeCode both to tag the Any
 * and to read back the bytes write produced.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

abstract public class OpcNodeHelper
{
    private static String  _id = "IDL:opcserver/OpcNode:1.0";

    public static void insert (Any any, OpcNode that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcNode extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Built once; while construction is underway __active is set, so a re-entrant call for the
     * same id gets a recursive TypeCode rather than starting a second build.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        return ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // Member order here must match the order read and write use on the stream.
                    StructMember [] _members0 = new StructMember [4];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = OpcDataTypeHelper.type ();
                    _members0[0] = new StructMember ("dataType", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc (0);
                    _members0[1] = new StructMember ("name", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc (0);
                    _members0[2] = new StructMember ("path", _tcOf_members0, null);
                    _tcOf_members0 = OpcAccessHelper.type ();
                    _members0[3] = new StructMember ("access", _tcOf_members0, null);
                    __typeCode = ORB.init().create_struct_tc (OpcNodeHelper.id (), "OpcNode", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OpcNode read (org.omg.CORBA.portable.InputStream istream)
    {
        OpcNode value = new OpcNode ();
        // An out-of-range ordinal for dataType or access makes the matching from_int throw
        // BAD_PARAM and abandons the partly filled node.
        value.dataType = OpcDataTypeHelper.read (istream);
        value.name = istream.read_wstring ();
        value.path = istream.read_wstring ();
        value.access = OpcAccessHelper.read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcNode value)
    {
        // Each field must be set before writing: the enum helpers call value() on theirs, so a
        // null dataType or access throws NullPointerException.
        OpcDataTypeHelper.write (ostream, value.dataType);
        ostream.write_wstring (value.name);
        ostream.write_wstring (value.path);
        OpcAccessHelper.write (ostream, value.access);
    }
}
