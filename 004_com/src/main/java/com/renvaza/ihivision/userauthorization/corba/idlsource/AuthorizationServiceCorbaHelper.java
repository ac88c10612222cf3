/*
 * Marshals references to the remote AuthorizationServiceCorba interface. write puts an object
 * reference on the stream, and read takes one back as an _AuthorizationServiceCorbaStub and passes
 * it through narrow. narrow asks the object with _is_a whether it supports this interface before
 * wrapping its delegate in a new stub, while unchecked_narrow wraps the delegate without asking.
 * type() caches an interface TypeCode for the id, which insert and extract use to move references
 * through an Any.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class AuthorizationServiceCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationServiceCorba:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba extract (
            org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // An interface TypeCode carries only the repository id and the name, with no members,
            // so it is cheap to build and is cached on the first call.
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (
                    com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper.id (),
                    "AuthorizationServiceCorba");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba read (
            org.omg.CORBA.portable.InputStream istream)
    {
        // read_Object is given the stub class so the ORB can produce a reference of that class;
        // narrow then returns it directly, because the stub already implements the interface.
        return narrow (istream
                .read_Object (com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizationServiceCorbaStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba value)
    {
        // Only the object reference is written, never the state behind it.
        ostream.write_Object (value);
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba narrow (
            org.omg.CORBA.Object obj)
    {
        // Checks run in this order: null gives null; an object that already implements the
        // interface is returned as it is; otherwise _is_a asks the object whether it supports
        // id(), and a refusal raises BAD_PARAM.
        if (obj == null)
            return null;
        else if (obj instanceof com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba)
            return (com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba) obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            // The new stub shares the original reference's delegate, so its calls go to the same
            // target object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
                    ._get_delegate ();
            com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizationServiceCorbaStub stub = new com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizationServiceCorbaStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba unchecked_narrow (
            org.omg.CORBA.Object obj)
    {
        // Works like narrow but skips the _is_a query, so a stub is built for any non-null
        // reference that does not already implement the interface.
        if (obj == null)
            return null;
        else if (obj instanceof com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba)
            return (com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba) obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
                    ._get_delegate ();
            com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizationServiceCorbaStub stub = new com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizationServiceCorbaStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
