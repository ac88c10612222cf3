/*
 * Marshals OpcEvent structs as an unbounded wide string for path followed by whatever
 * OpcValueHelper writes for value, and builds a struct TypeCode with those two members. read and
 * write must keep the same field order, or every later field in the stream would be misaligned.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

abstract public class OpcEventHelper
{
    private static String  _id = "IDL:opcserver/OpcEvent:1.0";

    public static void insert (Any any, OpcEvent that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcEvent extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Caches the TypeCode after the first build; the __active flag makes a re-entrant call during
     * construction, such as one reached through OpcValueHelper.type(), return a recursive TypeCode
     * by repository id instead of recursing without end.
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
                    StructMember [] _members0 = new StructMember [2];
                    TypeCode _tcOf_members0 = null;
                    // A bound of 0 means the wide string has no length limit.
                    _tcOf_members0 = ORB.init().create_wstring_tc (0);
                    _members0[0] = new StructMember ("path", _tcOf_members0, null);
                    _tcOf_members0 = OpcValueHelper.type ();
                    _members0[1] = new StructMember ("value", _tcOf_members0, null);
                    __typeCode = ORB.init().create_struct_tc (OpcEventHelper.id (), "OpcEvent", _members0);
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

    public static OpcEvent read (org.omg.CORBA.portable.InputStream istream)
    {
        // Reads fields in the same order write emits them: path first, then value.
        OpcEvent value = new OpcEvent ();
        value.path = istream.read_wstring ();
        value.value = OpcValueHelper.read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcEvent value)
    {
        ostream.write_wstring (value.path);
        OpcValueHelper.write (ostream, value.value);
    }
}
