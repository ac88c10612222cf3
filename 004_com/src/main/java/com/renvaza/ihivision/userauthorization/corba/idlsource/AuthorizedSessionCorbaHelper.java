/*
 * Marshals references to the remote AuthorizedSessionCorba interface. write puts an object
 * reference on the stream, and read takes one back as an _AuthorizedSessionCorbaStub and narrows
 * it. narrow confirms the type with _is_a before wrapping the reference's delegate in a new stub,
 * while unchecked_narrow wraps it without the query. type() caches an interface TypeCode that
 * insert and extract use to carry session references in an Any.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class AuthorizedSessionCorbaHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizedSessionCorba:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba extract (
            org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Built only on the first call; the synchronized method keeps concurrent first calls
            // from creating more than one.
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (
                    com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.id (),
                    "AuthorizedSessionCorba");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba read (
            org.omg.CORBA.portable.InputStream istream)
    {
        // Passing the stub class lets the ORB build the reference as that stub, which narrow then
        // returns as it is because it already implements the interface.
        return narrow (istream
                .read_Object (com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizedSessionCorbaStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba value)
    {
        // Sends only the reference, so the receiver calls back to the same session object rather
        // than receiving a copy of it.
        ostream.write_Object (value);
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba narrow (
            org.omg.CORBA.Object obj)
    {
        // null gives null; an object that already implements the interface is returned unchanged;
        // otherwise the object is asked with _is_a whether it supports id(), and BAD_PARAM is
        // raised if it does not.
        if (obj == null)
            return null;
        else if (obj instanceof com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba)
            return (com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba) obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            // The stub takes over the reference's delegate, so it addresses the same target as the
            // original object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
                    ._get_delegate ();
            com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizedSessionCorbaStub stub = new com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizedSessionCorbaStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    public static com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba unchecked_narrow (
            org.omg.CORBA.Object obj)
    {
        // Skips the _is_a query, so any non-null reference that does not already implement the
        // interface is wrapped in a stub as it is.
        if (obj == null)
            return null;
        else if (obj instanceof com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba)
            return (com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba) obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
                    ._get_delegate ();
            com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizedSessionCorbaStub stub = new com.renvaza.ihivision.userauthorization.corba.idlsource._AuthorizedSessionCorbaStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
