/*
 * Marshals arrays of AuthorizationRoleCorba as a CORBA sequence. write puts the element count as a
 * long and then writes each role through AuthorizationRoleCorbaHelper, and read reverses those
 * steps. type() wraps the role struct TypeCode in an unbounded sequence, then in an alias named
 * AuthorizationRoleCorbaArray, and builds it once under the class lock. insert and extract carry
 * an array through an Any by writing it to a stream and loading the Any from that stream with this
 * TypeCode.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class AuthorizationRoleCorbaArrayHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationRoleCorbaArray:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba[] that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        // The Any takes the alias TypeCode, so a receiver sees the named array type and not a bare
        // sequence.
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba[] extract (
            org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Starts from the role struct's own cached TypeCode, so each element's layout here
            // matches what AuthorizationRoleCorbaHelper.write sends.
            __typeCode = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaHelper.type ();
            // A bound of 0 makes the sequence unbounded; the next step gives it this class's
            // repository id and name.
            __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (
                    com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaArrayHelper.id (),
                    "AuthorizationRoleCorbaArray", __typeCode);
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba[] read (
            org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba value[] = null;
        // The count comes straight from the stream; the array is sized by the elements actually
        // read. A count of 0 yields an empty array, not null.
        int _len0 = istream.read_long ();
        // A negative count cannot be a sequence length, so the stream is rejected with MARSHAL
        // before any element is read.
        if (_len0 < 0)
            throw new org.omg.CORBA.MARSHAL ();
        java.util.List<com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba> _list =
                new java.util.ArrayList<com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba> ();
        // Elements are read in stream order, each consuming its full struct before the next
        // begins; a count of 2 reads role 0 and then role 1.
        for (int _o1 = 0; _o1 < _len0; ++_o1)
            _list.add (com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaHelper
                    .read (istream));
        value = _list.toArray (
                new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba[_list.size ()]);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba[] value)
    {
        // The count written is value.length, which is exactly the number of elements that follow,
        // as read expects; a null array throws NullPointerException here.
        ostream.write_long (value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0)
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaHelper
                    .write (ostream, value[_i0]);
    }

}
