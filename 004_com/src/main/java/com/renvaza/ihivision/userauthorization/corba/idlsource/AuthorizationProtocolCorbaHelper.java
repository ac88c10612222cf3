/*
 * Marshals the AuthorizationProtocolCorba enum for CORBA. write puts the constant's value() on the
 * stream as a 32-bit long, and read turns that long back into a constant through from_int. type()
 * builds an enum TypeCode with the three labels LDAP, RADIUS and LOCAL under this class's
 * repository id and caches it. insert and extract move a value into or out of an Any using the
 * same write, read and TypeCode.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class AuthorizationProtocolCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationProtocolCorba:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        // The Any gets its TypeCode first and is then loaded from a stream holding exactly the one
        // long that write produced.
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba extract (
            org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        // The TypeCode is built on the first call and reused after that; because the method is
        // synchronized, two threads making the first call at once still create only one.
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ()
                    .create_enum_tc (
                            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorbaHelper
                                    .id (), "AuthorizationProtocolCorba",
                            new String[] { "LDAP", "RADIUS", "LOCAL" });
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba read (
            org.omg.CORBA.portable.InputStream istream)
    {
        // Reads the same 32-bit long that write emits and hands it to from_int to get the enum
        // constant back.
        return com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba.from_int (istream
                .read_long ());
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba value)
    {
        // A null value throws NullPointerException here, before anything is written.
        ostream.write_long (value.value ());
    }

}
