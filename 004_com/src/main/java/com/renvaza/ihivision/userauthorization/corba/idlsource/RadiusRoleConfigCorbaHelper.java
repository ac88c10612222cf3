/*
 * Converts `RadiusRoleConfigCorba` to and from CORBA streams and Any values. `write` sends two
 * wide strings and `read` takes them back in the same order. `type` builds a two-member struct
 * type code once, which `insert` uses to load an Any and which `RadiusServerConfigCorbaHelper`
 * nests inside its role sequence.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class RadiusRoleConfigCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/RadiusRoleConfigCorba:1.0";

    /**
     * `insert` marshals into a scratch output stream, then has the Any read that data under this
     * helper's type code.
     */
    public static void insert(final Any a, final RadiusRoleConfigCorba that)
    {
        final OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static RadiusRoleConfigCorba extract(final Any a)
    {
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Lazy, cached construction under two locks (this class, then `TypeCode.class`), with a second
     * null check inside so only the first caller builds the code.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // `__active` is set while the code is being built, so a nested request for
                    // this same type gets a recursive type code by id instead of recursing without
                    // end.
                    if (__active)
                    {
                        return ORB.init ().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // Two members whose order matches `read` and `write`; both are unbounded wide
                    // strings (bound 0).
                    StructMember[] _members0 = new StructMember [2];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[0] = new StructMember (
                            "roleId",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = ORB.init ().create_wstring_tc (0);
                    _members0[1] = new StructMember (
                            "vendorAttribute",
                            _tcOf_members0,
                            null);
                    __typeCode = ORB.init ().create_struct_tc (com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusRoleConfigCorbaHelper.id (),"RadiusRoleConfigCorba",_members0);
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
     * The fields are read as `roleId` and then `vendorAttribute`, the exact order `write` emits;
     * the wire carries no field names to realign a mismatch.
     */
    public static RadiusRoleConfigCorba read (final org.omg.CORBA.portable.InputStream istream)
    {
        RadiusRoleConfigCorba value = new RadiusRoleConfigCorba ();
        value.roleId = istream.read_wstring ();
        value.vendorAttribute = istream.read_wstring ();
        return value;
    }

    /**
     * Any change to the field order or types here must also be made in `read` and `type`.
     */
    public static void write (final org.omg.CORBA.portable.OutputStream ostream, final RadiusRoleConfigCorba value)
    {
        ostream.write_wstring (value.roleId);
        ostream.write_wstring (value.vendorAttribute);
    }

}
