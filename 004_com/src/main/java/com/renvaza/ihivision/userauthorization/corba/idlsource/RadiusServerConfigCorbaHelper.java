/*
 * Converts `RadiusServerConfigCorba` to and from CORBA streams and Any values. `write` emits two
 * wide strings and four longs, then a count followed by each role through
 * `RadiusRoleConfigCorbaHelper`. `read` consumes that layout in the same order. `type` builds the
 * matching seven-member struct type code once, nesting the role type code in a sequence, and
 * `insert` and `extract` use it with an Any.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class RadiusServerConfigCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/RadiusServerConfigCorba:1.0";

    /**
     * The value is first written to a scratch stream; the Any is then filled by reading that
     * stream under this helper's type code.
     */
    public static void insert(final Any a, final RadiusServerConfigCorba that)
    {
        final OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static RadiusServerConfigCorba extract(final Any a)
    {
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Built once and cached under this class lock and `TypeCode.class`. The building calls
     * `RadiusRoleConfigCorbaHelper.type`, which takes that helper's own class lock.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // `__active` detects a request for this type made while its own code is still
                    // being built, and answers it with a recursive type code by id.
                    if (__active)
                    {
                        return ORB.init ().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // Seven members in the field order used by `read` and `write`; an Any holding
                    // this struct is decoded positionally against them.
                    StructMember[] _members0 = new StructMember [7];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[0] = new StructMember (
                            "host",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[1] = new StructMember (
                            "secret",
                            _tcOf_members0,
                            null);

                    // Each int field is declared as IDL long to match the `read_long` and
                    // `write_long` calls.
                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[2] = new StructMember (
                            "accPortNumber",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[3] = new StructMember (
                            "authPortNumber",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[4] = new StructMember (
                            "groupMemberAttrVendorId",
                            _tcOf_members0,
                            null);

                    _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[5] = new StructMember (
                            "groupMemberAttrTypeId",
                            _tcOf_members0,
                            null);

                    // The role member wraps the role helper's struct code in an unbounded sequence
                    // (bound 0), matching the count-prefixed role list on the wire.
                    _tcOf_members0 = RadiusRoleConfigCorbaHelper.type ();
                    _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _members0[6] = new StructMember (
                            "rolesConfig",
                            _tcOf_members0,
                            null);

                    __typeCode = ORB.init ().create_struct_tc (com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorbaHelper.id (),"RadiusServerConfigCorba",_members0);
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
     * This order must mirror `write` field for field; reading a long where a string was written
     * would misparse everything after it.
     */
    public static RadiusServerConfigCorba read (final org.omg.CORBA.portable.InputStream istream)
    {
        RadiusServerConfigCorba value   = new RadiusServerConfigCorba ();
        value.host                      = istream.read_wstring ();
        value.secret                    = istream.read_wstring ();
        value.accPortNumber             = istream.read_long ();
        value.authPortNumber            = istream.read_long ();
        value.groupMemberAttrVendorId   = istream.read_long ();
        value.groupMemberAttrTypeId     = istream.read_long ();

        // The count was written as an int prefix. A negative value is refused with `COMPLETED_NO`
        // before any role is read.
        int rolesConfigSize = istream.read_long ();
        if (rolesConfigSize < 0)
        {
            throw new org.omg.CORBA.MARSHAL ("Invalid sequence length: " + rolesConfigSize, 0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
        }
        // The list grows one role per decoded entry rather than being presized from the count. A
        // count of 3 calls the role reader three times and gives an array of length 3, and a count
        // of 0 gives an empty array.
        java.util.List<RadiusRoleConfigCorba> roles = new java.util.ArrayList<RadiusRoleConfigCorba>();

        for( int i = 0; i < rolesConfigSize; i++)
        {
            roles.add(RadiusRoleConfigCorbaHelper.read(istream));
        }
        value.rolesConfig = roles.toArray(new RadiusRoleConfigCorba[roles.size()]);

        return value;
    }

    /**
     * `value.rolesConfig` must be non-null, since its length is written as the count prefix that
     * `read` expects.
     */
    public static void write (final org.omg.CORBA.portable.OutputStream ostream, final RadiusServerConfigCorba value)
    {
        ostream.write_wstring (value.host);
        ostream.write_wstring (value.secret);
        ostream.write_long (value.accPortNumber);
        ostream.write_long (value.authPortNumber);
        ostream.write_long (value.groupMemberAttrVendorId);
        ostream.write_long (value.groupMemberAttrTypeId);

        // The count comes before the roles so that `read` knows how many role structs to decode.
        ostream.write_long (value.rolesConfig.length);
        for( int i = 0; i < value.rolesConfig.length; i++)
        {
            RadiusRoleConfigCorbaHelper.write(ostream, value.rolesConfig[i]);
        }
    }

}
