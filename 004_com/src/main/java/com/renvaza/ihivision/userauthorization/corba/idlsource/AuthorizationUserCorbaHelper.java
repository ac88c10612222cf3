/*
 * Marshals one AuthorizationUserCorba struct. write sends userId and userName as wide strings,
 * passwordDigest as a long, the protocol through AuthorizationProtocolCorbaHelper and rolesIds as
 * a counted run of wide strings, and read rebuilds a new object in the same order. type() builds a
 * struct TypeCode with those five members in the same order, once, under the same double check and
 * recursion flag that the role helper uses. insert and extract move a user through an Any with
 * that TypeCode.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class AuthorizationUserCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationUserCorba:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba extract (
            org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Set only while the struct TypeCode is being built, so a reentrant type() call from the same
     * thread gets a recursive placeholder.
     */
    private static boolean     __active   = false;

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        // The placeholder points back to this id by name, and the outer call still
                        // completes and caches the full struct.
                        return org.omg.CORBA.ORB.init ().create_recursive_tc (_id);
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[5];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[0] = new org.omg.CORBA.StructMember ("userId", _tcOf_members0, null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[1] = new org.omg.CORBA.StructMember ("userName", _tcOf_members0, null);
                    // passwordDigest is a Java int, so its member type is the primitive CORBA
                    // long.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[2] = new org.omg.CORBA.StructMember ("passwordDigest", _tcOf_members0, null);
                    // Reuses the enum TypeCode cached by AuthorizationProtocolCorbaHelper.
                    _tcOf_members0 = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorbaHelper
                            .type ();
                    _members0[3] = new org.omg.CORBA.StructMember ("protocol", _tcOf_members0, null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    // rolesIds is a bare unbounded sequence of wide strings with no alias, unlike
                    // the permissions member of the role struct.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _members0[4] = new org.omg.CORBA.StructMember ("rolesIds", _tcOf_members0, null);
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (
                            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper
                                    .id (), "AuthorizationUserCorba", _members0);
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

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba read (
            org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba value = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba ();
        // Fields are consumed in the exact order write emits them, so each read must stay in step
        // with the matching line in write.
        value.userId = istream.read_wstring ();
        value.userName = istream.read_wstring ();
        value.passwordDigest = istream.read_long ();
        value.protocol = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorbaHelper
                .read (istream);
        // rolesIds is decoded inline: a count, then that many wide strings.
        int _len0 = istream.read_long ();
        value.rolesIds = new String[_len0];
        for (int _o1 = 0; _o1 < value.rolesIds.length; ++_o1)
            value.rolesIds[_o1] = istream.read_wstring ();
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba value)
    {
        ostream.write_wstring (value.userId);
        ostream.write_wstring (value.userName);
        ostream.write_long (value.passwordDigest);
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorbaHelper
                .write (ostream, value.protocol);
        // For rolesIds of "a" and "b", this writes the long 2 and then two wide strings; a null
        // rolesIds throws NullPointerException here, after the earlier fields are already on the
        // stream.
        ostream.write_long (value.rolesIds.length);
        for (int _i0 = 0; _i0 < value.rolesIds.length; ++_i0)
            ostream.write_wstring (value.rolesIds[_i0]);
    }

}
