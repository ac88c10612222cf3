/*
 * Converts `LdapServerConfigCorba` to and from CORBA streams and Any values. `write` emits ten
 * scalar fields and then a count-prefixed run of roles, each delegated to
 * `LdapRoleConfigCorbaHelper`. `read` consumes the same layout in the same order. `type` builds a
 * struct type code once, nesting the role struct's type code inside a sequence member, and
 * `insert` and `extract` use it to move values through an Any.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class LdapServerConfigCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/LdapServerConfigCorba:1.0";

    /**
     * The value is written to a scratch stream and then read into the Any under this helper's type
     * code, so the Any's contents follow exactly the layout `write` produces.
     */
    public static void insert(final Any a, final LdapServerConfigCorba that)
    {
        final OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static LdapServerConfigCorba extract(final Any a)
    {
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Built at most once and cached. This helper's class lock is held, then `TypeCode.class`, and
     * the building calls `LdapRoleConfigCorbaHelper.type`, which takes that helper's own class
     * lock.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // `__active` marks a build already in progress; a request arriving during it
                    // gets a recursive type code referring to this id rather than starting the
                    // build again.
                    if (__active)
                    {
                        return ORB.init ().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // Eleven members, in the same order as the fields in `read` and `write`; an
                    // Any decodes positionally against this list.
                    StructMember[] _members0 = new StructMember [11];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[0] = new StructMember (
                            "domainName",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[1] = new StructMember (
                            "host",
                            _tcOf_members0,
                            null);

                    // Java int maps to IDL long and boolean to IDL boolean, matching `read_long`
                    // and `read_boolean` in `read`.
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[2] = new StructMember (
                            "portNumber",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[3] = new StructMember (
                            "secure",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[4] = new StructMember (
                            "loginUserPattern",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[5] = new StructMember (
                            "userSearchAttr",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[6] = new StructMember (
                            "userSearchPattern",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[7] = new StructMember (
                            "groupMemberAttr",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[8] = new StructMember (
                            "rdnDomainComponent",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[9] = new StructMember (
                            "rdnOrganizationalUnit",
                            _tcOf_members0,
                            null);

                    // The role member reuses the role helper's cached struct code and wraps it as
                    // an unbounded sequence (bound 0), matching the count-prefixed roles that
                    // `write` emits.
                    _tcOf_members0 = LdapRoleConfigCorbaHelper.type ();
                    _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _members0[10] = new StructMember (
                            "rolesConfig",
                            _tcOf_members0,
                            null);
                    __typeCode = ORB.init ().create_struct_tc (com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorbaHelper.id (),"LdapServerConfigCorba",_members0);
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
     * The field order here must mirror `write` exactly, since the stream carries no field names;
     * reading one field out of order shifts every later value.
     */
    public static LdapServerConfigCorba read (final org.omg.CORBA.portable.InputStream istream)
    {
        LdapServerConfigCorba value = new LdapServerConfigCorba ();
        value.domainName = istream.read_wstring ();
        value.host = istream.read_wstring ();
        value.portNumber = istream.read_long ();
        value.secure = istream.read_boolean ();

        value.loginUserPattern = istream.read_wstring ();
        value.userSearchAttr = istream.read_wstring ();
        value.userSearchPattern = istream.read_wstring ();
        value.groupMemberAttr = istream.read_wstring ();

        value.rdnDomainComponent = istream.read_wstring ();
        value.rdnOrganizationalUnit = istream.read_wstring ();

        // The role count is a 32-bit prefix written by `write`; a negative count is rejected with
        // `COMPLETED_NO` before any role is read.
        int rolesConfigSize = istream.read_long ();
        if (rolesConfigSize < 0)
        {
            throw new org.omg.CORBA.MARSHAL ("Invalid sequence length: " + rolesConfigSize, 0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
        }
        // Roles are gathered in a list that grows one entry per role actually decoded, rather than
        // presizing storage from the received count. A count of 2 calls the role reader twice and
        // yields an array of length 2, and a count of 0 yields an empty array, never null.
        java.util.List<LdapRoleConfigCorba> roles = new java.util.ArrayList<LdapRoleConfigCorba>();

        for( int i = 0; i < rolesConfigSize; i++)
        {
            roles.add(LdapRoleConfigCorbaHelper.read(istream));
        }
        value.rolesConfig = roles.toArray(new LdapRoleConfigCorba[roles.size()]);

        return value;
    }

    /**
     * `value` and its `rolesConfig` must be non-null, because the array length is read to write
     * the count prefix.
     */
    public static void write (final org.omg.CORBA.portable.OutputStream ostream, final LdapServerConfigCorba value)
    {
        ostream.write_wstring (value.domainName);
        ostream.write_wstring (value.host);
        ostream.write_long (value.portNumber);
        ostream.write_boolean (value.secure);

        ostream.write_wstring (value.loginUserPattern);
        ostream.write_wstring (value.userSearchAttr);
        ostream.write_wstring (value.userSearchPattern);
        ostream.write_wstring (value.groupMemberAttr);

        ostream.write_wstring (value.rdnDomainComponent);
        ostream.write_wstring (value.rdnOrganizationalUnit);

        // The count goes first so that `read` knows how many role structs follow, each written by
        // the role helper in its own field order.
        ostream.write_long (value.rolesConfig.length);
        for( int i = 0; i < value.rolesConfig.length; i++)
        {
            LdapRoleConfigCorbaHelper.write(ostream, value.rolesConfig[i]);
        }
    }

}
