/*
 * Marshals arrays of AuthorizationUserCorba as a CORBA sequence. write puts the element count as a
 * long and then writes each user through AuthorizationUserCorbaHelper, and read allocates an array
 * of that count and fills it in order. type() wraps the user struct TypeCode in an unbounded
 * sequence aliased as AuthorizationUserCorbaArray and caches it. insert and extract pass an array
 * through an Any using these same steps.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class AuthorizationUserCorbaArrayHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationUserCorbaArray:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba[] that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba[] extract (
            org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper.type ();
            // A bound of 0 gives an unbounded sequence; the alias then attaches this class's id
            // and name.
            __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (
                    com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaArrayHelper.id (),
                    "AuthorizationUserCorbaArray", __typeCode);
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba[] read (
            org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba value[] = null;
        // The array is sized directly from the count on the stream, and its slots are filled in
        // order; a count of 3 reads three complete user structs, and a count of 0 gives an empty
        // array.
        int _len0 = istream.read_long ();
        value = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba[_len0];
        for (int _o1 = 0; _o1 < value.length; ++_o1)
            value[_o1] = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper
                    .read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba[] value)
    {
        // The count is value.length, matching the number of elements written after it; a null
        // array throws NullPointerException here.
        ostream.write_long (value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0)
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper
                    .write (ostream, value[_i0]);
    }

}
