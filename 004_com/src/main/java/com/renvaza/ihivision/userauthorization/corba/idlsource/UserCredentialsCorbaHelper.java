/*
 * Converts the user credentials struct between Java objects and CORBA streams or Any values. write
 * sends name and then password as wide strings, and read takes them back in that same order into a
 * new object. insert and extract pass an Any through those two methods. type() builds the struct
 * type code on first use, stores it in a static field and returns that cached value afterwards,
 * registered under the repository ID that id() returns.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class UserCredentialsCorbaHelper
{
    /**
     * Repository ID that names this struct in its type code and in the recursive placeholder that
     * type() returns while the type code is still being built.
     */
    private static String _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/UserCredentialsCorba:1.0";

    /**
     * Marshals the value into a scratch stream, then loads that stream into the Any under this
     * struct's type code, so the Any holds an encoded copy and not the Java object.
     */
    public static void insert( org.omg.CORBA.Any any, UserCredentialsCorba that )
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out,that);
        any.read_value(out.create_input_stream(),type());
    }

    /**
     * Expects an Any filled as insert fills it; read then consumes the Any's stream one field
     * after another.
     */
    public static UserCredentialsCorba extract( org.omg.CORBA.Any any )
    {
        return read(any.create_input_stream());
    }

    /**
     * Cached type code; it stays null until the first call to type() has finished building it.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while type() is building the type code, so a nested call on the same thread gets a
     * recursive reference instead of starting the build again.
     */
    private static boolean __active = false;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            // This second lock, on the shared TypeCode class, makes type-code builds in other
            // helpers that take the same lock run one at a time with this one.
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
                    // A bound of 0 makes the wide string unbounded; both members use this same
                    // shape.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[0] = new org.omg.CORBA.StructMember(
                            "name",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[1] = new org.omg.CORBA.StructMember(
                            "password",
                            _tcOf_members0,
                            null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(UserCredentialsCorbaHelper.id(),"UserCredentialsCorba",_members0);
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

    public static UserCredentialsCorba read( org.omg.CORBA.portable.InputStream istream )
    {
        // Field order must match write: name is the first wide string in the stream and password
        // the second.
        UserCredentialsCorba value = new UserCredentialsCorba();
        value.name = istream.read_wstring();
        value.password = istream.read_wstring();
        return value;
    }

    public static void write( org.omg.CORBA.portable.OutputStream ostream, UserCredentialsCorba value )
    {
        ostream.write_wstring(value.name);
        ostream.write_wstring(value.password);
    }

}
