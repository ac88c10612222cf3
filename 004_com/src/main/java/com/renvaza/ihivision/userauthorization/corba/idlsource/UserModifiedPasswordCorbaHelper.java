/*
 * Moves the password-change struct between Java objects and CORBA encodings. write emits
 * passwordNew and then passwordOld as wide strings, and read consumes them in that order into a
 * fresh object. insert and extract carry the same encoding inside a CORBA Any. type() builds the
 * two-member struct type code the first time it is called and returns the cached one on each later
 * call.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class UserModifiedPasswordCorbaHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/UserModifiedPasswordCorba:1.0";

    /**
     * Writes the value to a temporary stream, then lets the Any read that stream under this
     * struct's type code, so the Any stores encoded data.
     */
    public static void insert( org.omg.CORBA.Any any, UserModifiedPasswordCorba that )
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out,that);
        any.read_value(out.create_input_stream(),type());
    }

    /**
     * Decodes the Any's contents with read, on the assumption that insert stored them.
     */
    public static UserModifiedPasswordCorba extract( org.omg.CORBA.Any any )
    {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Guards against re-entry while the type code is under construction; a nested call on the same
     * thread returns a recursive type code for _id.
     */
    private static boolean __active = false;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // Recursive reference while the type code is still being built
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // Both members are unbounded wide strings, matching the read_wstring and
                    // write_wstring calls in read and write.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[0] = new org.omg.CORBA.StructMember(
                            "passwordNew",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[1] = new org.omg.CORBA.StructMember(
                            "passwordOld",
                            _tcOf_members0,
                            null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(UserModifiedPasswordCorbaHelper.id(),"UserModifiedPasswordCorba",_members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static UserModifiedPasswordCorba read( org.omg.CORBA.portable.InputStream istream )
    {
        // Order matters here: the first wide string becomes the new password and the second the
        // old one. Swapping these lines without also changing write would exchange the two values.
        UserModifiedPasswordCorba value = new UserModifiedPasswordCorba();
        value.passwordNew = istream.read_wstring();
        value.passwordOld = istream.read_wstring();
        return value;
    }

    public static void write( org.omg.CORBA.portable.OutputStream ostream, UserModifiedPasswordCorba value )
    {
        ostream.write_wstring(value.passwordNew);
        ostream.write_wstring(value.passwordOld);
    }

}
