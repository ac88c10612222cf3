/*
 * Marshals OpcNodeList, an unbounded sequence of OpcNode, as a 32-bit count followed by each node
 * written through OpcNodeHelper. Its TypeCode aliases the list's repository id onto a sequence of
 * the OpcNode struct type and is built on first request.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

abstract public class OpcNodeListHelper
{
    private static String  _id = "IDL:opcserver/OpcNodeList:1.0";

    public static void insert (Any any, OpcNode[] that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcNode[] extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = OpcNodeHelper.type ();
            // Bound 0 makes the sequence unbounded.
            __typeCode = ORB.init ().create_sequence_tc (0, __typeCode);
            __typeCode = ORB.init ().create_alias_tc (OpcNodeListHelper.id (), "OpcNodeList", __typeCode);
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OpcNode[] read (org.omg.CORBA.portable.InputStream istream)
    {
        OpcNode[] value = null;
        // An empty list arrives as count 0 and yields a zero-length array, not null; a negative
        // count makes the allocation throw.
        int _len0 = istream.read_long ();
        value = new OpcNode[_len0];
        for (int _o1 = 0;_o1 < value.length; ++_o1)
            value[_o1] = OpcNodeHelper.read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcNode[] value)
    {
        // Three nodes encode as the long 3 followed by three groups of dataType, name, path and
        // access.
        ostream.write_long (value.length);
        for (int _i0 = 0;_i0 < value.length; ++_i0)
            OpcNodeHelper.write (ostream, value[_i0]);
    }
}
