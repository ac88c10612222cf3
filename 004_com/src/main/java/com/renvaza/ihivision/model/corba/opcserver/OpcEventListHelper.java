/*
 * Marshals an OpcEventList, an unbounded sequence of OpcEvent, as a 32-bit element count followed
 * by each event in turn, delegating every element to OpcEventHelper. Its TypeCode is an alias
 * carrying the list's repository id, wrapped around that sequence type.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

abstract public class OpcEventListHelper
{
    private static String  _id = "IDL:opcserver/OpcEventList:1.0";

    public static void insert (Any any, OpcEvent[] that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcEvent[] extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = OpcEventHelper.type ();
            __typeCode = ORB.init ().create_sequence_tc (0, __typeCode);
            __typeCode = ORB.init ().create_alias_tc (OpcEventListHelper.id (), "OpcEventList", __typeCode);
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OpcEvent[] read (org.omg.CORBA.portable.InputStream istream)
    {
        OpcEvent[] value = null;
        // The count comes straight from the stream; a negative value makes the array allocation
        // throw NegativeArraySizeException.
        int _len0 = istream.read_long ();
        value = new OpcEvent[_len0];
        for (int _o1 = 0;_o1 < value.length; ++_o1)
            value[_o1] = OpcEventHelper.read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcEvent[] value)
    {
        // For a two-element array this writes the long 2, then path and value of event 0, then
        // path and value of event 1.
        ostream.write_long (value.length);
        for (int _i0 = 0;_i0 < value.length; ++_i0)
            OpcEventHelper.write (ostream, value[_i0]);
    }
}
