/*
 * Marshals an array of change events as an unbounded sequence aliased under its own repository id.
 * The wire form is a CORBA long count followed by that many events, each through
 * RemoteUserPrefsChangeEventHelper. insert and extract pass an Any through read and write, and
 * type() caches the aliased TypeCode.
 */
package com.renvaza.ihivision.model.corba.userprefs;

// -*- J2SE -*

/**
 * used to insert(to an any), extract(from an any), read (from
 * a stream), write (to a stream) and get type code for RemoteUserPrefsChangeEventList.
 */
public abstract class RemoteUserPrefsChangeEventListHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/userprefs/RemoteUserPrefsChangeEventList:1.0";

    public static void insert (org.omg.CORBA.Any a, RemoteUserPrefsChangeEvent[] that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static RemoteUserPrefsChangeEvent[] extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = RemoteUserPrefsChangeEventHelper.type ();
            // A bound of 0 makes the sequence unbounded; the alias then gives it the list's own id
            // and name.
            __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (RemoteUserPrefsChangeEventListHelper.id (), "RemoteUserPrefsChangeEventList", __typeCode);
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static RemoteUserPrefsChangeEvent[] read (org.omg.CORBA.portable.InputStream istream)
    {
        RemoteUserPrefsChangeEvent value[] = null;
        // The count sizes the array, so a count of 0 yields an empty array and no events are read.
        int _len0 = istream.read_long ();
        value = new RemoteUserPrefsChangeEvent[_len0];
        for (int _o1 = 0;_o1 < value.length; ++_o1)
            value[_o1] = RemoteUserPrefsChangeEventHelper.read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, RemoteUserPrefsChangeEvent[] value)
    {
        // The array must not be null; its length is written first as the count read() expects.
        ostream.write_long (value.length);
        for (int _i0 = 0;_i0 < value.length; ++_i0)
            RemoteUserPrefsChangeEventHelper.write (ostream, value[_i0]);
    }

}
