/*
 * Marshals one AuthorizationRoleCorba struct. write sends roleId and roleName as wide strings,
 * then the permissions through AuthorizationPermissionCorbaArrayHelper, and read fills a new
 * object in the same order. type() builds the struct TypeCode from those three members, in that
 * order, and caches it. A flag lets a nested request for this same type, made while the struct
 * TypeCode is being built, get a recursive TypeCode instead of looping. insert and extract move
 * values through an Any with that TypeCode.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class AuthorizationRoleCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationRoleCorba:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba extract (
            org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * True only while type() is building the struct TypeCode. Both locks are reentrant, so a call
     * back into type() from the same thread in that window sees it set.
     */
    private static boolean     __active   = false;

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // The null check is repeated under the TypeCode class lock, which
            // AuthorizationUserCorbaHelper takes as well, so the struct is built once even when
            // the first calls race.
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        // Returns a recursive placeholder that refers back to this id instead of
                        // starting the build again. __typeCode stays null, so the outer call still
                        // finishes and caches the full struct code.
                        return org.omg.CORBA.ORB.init ().create_recursive_tc (_id);
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[3];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // A bound of 0 means an unbounded wide string, which matches the read_wstring
                    // and write_wstring calls used for this field.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[0] = new org.omg.CORBA.StructMember ("roleId", _tcOf_members0, null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[1] = new org.omg.CORBA.StructMember ("roleName", _tcOf_members0, null);
                    // The permissions member is an unbounded sequence of the permission struct,
                    // aliased under AuthorizationPermissionCorbaArrayHelper's id.
                    _tcOf_members0 = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorbaHelper
                            .type ();
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ()
                            .create_alias_tc (
                                    com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorbaArrayHelper
                                            .id (), "AuthorizationPermissionCorbaArray", _tcOf_members0);
                    _members0[2] = new org.omg.CORBA.StructMember ("permissions", _tcOf_members0, null);
                    // The member order in this array has to match the field order used by read and
                    // write below.
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (
                            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaHelper
                                    .id (), "AuthorizationRoleCorba", _members0);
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

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba read (
            org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba value = new com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba ();
        // Fields are read in the same order write sends them; swapping two of these lines would
        // misread every field that follows.
        value.roleId = istream.read_wstring ();
        value.roleName = istream.read_wstring ();
        value.permissions = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorbaArrayHelper
                .read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba value)
    {
        // The order is roleId, roleName, permissions, which mirrors read and the struct members in
        // type().
        ostream.write_wstring (value.roleId);
        ostream.write_wstring (value.roleName);
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorbaArrayHelper
                .write (ostream, value.permissions);
    }

}
