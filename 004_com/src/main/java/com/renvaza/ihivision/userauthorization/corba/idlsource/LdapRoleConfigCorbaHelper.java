/*
 * Converts `LdapRoleConfigCorba` to and from CORBA streams and Any values. `write` and `read` send
 * and receive the three fields as wide strings in one fixed order. `insert` writes into a scratch
 * stream and then loads the Any from it with the struct type code. `type` builds that type code
 * once and caches it, and `LdapServerConfigCorbaHelper` reuses it for its role sequence.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class LdapRoleConfigCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/LdapRoleConfigCorba:1.0";

    /**
     * The value is marshalled into a temporary output stream first, because an Any is loaded by
     * reading an input stream against a type code.
     */
    public static void insert(final Any a, final LdapRoleConfigCorba that)
    {
        final OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static LdapRoleConfigCorba extract(final Any a)
    {
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Lazy, cached construction, locked on this helper class and then on `TypeCode.class`; the
     * inner null check stops a second thread from rebuilding the code after the first thread
     * finishes.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // `__active` is true only while this struct's type code is being built. A
                    // nested request during that time gets a recursive type code by id, instead of
                    // looping forever.
                    if (__active)
                    {
                        return ORB.init ().create_recursive_tc ( _id );
                    }
                    __active = true;
                    StructMember[] _members0 = new StructMember [3];
                    TypeCode _tcOf_members0 = null;
                    // Each string member is an unbounded wide string (bound 0), which matches the
                    // `write_wstring` calls below.
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[0] = new StructMember (
                            "roleId",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[1] = new StructMember (
                            "roleRdnCommonName",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[2] = new StructMember (
                            "roleDistinguishedName",
                            _tcOf_members0,
                            null);
                    // The member order in this type code must match the order `read` and `write`
                    // use, or an Any holding this struct would decode fields into the wrong
                    // members.
                    __typeCode = ORB.init ().create_struct_tc (com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorbaHelper.id (),"LdapRoleConfigCorba",_members0);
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

    /**
     * The fields are read back in exactly the order `write` emits them: `roleId`, then
     * `roleRdnCommonName`, then `roleDistinguishedName`.
     */
    public static LdapRoleConfigCorba read (final org.omg.CORBA.portable.InputStream istream)
    {
        LdapRoleConfigCorba value = new LdapRoleConfigCorba ();
        value.roleId = istream.read_wstring ();
        value.roleRdnCommonName = istream.read_wstring ();
        value.roleDistinguishedName = istream.read_wstring ();
        return value;
    }

    /**
     * Changing this order or the field types also requires changing `read` and `type`, since
     * nothing on the wire labels the fields.
     */
    public static void write (final org.omg.CORBA.portable.OutputStream ostream, final LdapRoleConfigCorba value)
    {
        ostream.write_wstring (value.roleId);
        ostream.write_wstring (value.roleRdnCommonName);
        ostream.write_wstring (value.roleDistinguishedName);
    }

}
