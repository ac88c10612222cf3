/*
 * Marshals references to the RemoteUserPrefs interface: write puts the object reference on the
 * stream, read takes one back and narrows it, and insert and extract pass an Any through those
 * two. type() caches an interface TypeCode under this id. Narrowing turns a generic CORBA object
 * into a RemoteUserPrefs, either by a cast or by wrapping its delegate in a new
 * _RemoteUserPrefsStub.
 */
package com.renvaza.ihivision.model.corba.userprefs;

// -*- J2SE -*

/**
 * Used to insert(to an any), extract(from an any), read (from
 * a stream), write (to a stream) and get type code for RemoteUserPrefs.
 */
public abstract class RemoteUserPrefsHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/userprefs/RemoteUserPrefs:1.0";

    public static void insert (org.omg.CORBA.Any a, RemoteUserPrefs that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static RemoteUserPrefs extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (RemoteUserPrefsHelper.id (), "RemoteUserPrefs");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static RemoteUserPrefs read (org.omg.CORBA.portable.InputStream istream)
    {
        // read_Object is given the stub class, and narrow still checks and converts whatever comes
        // back.
        return narrow (istream.read_Object (_RemoteUserPrefsStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, RemoteUserPrefs value)
    {
        ostream.write_Object (value);
    }

    /**
     * A null gives null and an object already of this interface is returned as is. An object whose
     * _is_a check fails for this id throws BAD_PARAM; any other gets a new stub that shares its
     * delegate.
     */
    public static RemoteUserPrefs narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof RemoteUserPrefs)
            return (RemoteUserPrefs)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _RemoteUserPrefsStub stub = new _RemoteUserPrefsStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Same as narrow but without the _is_a check, so an object of another interface is wrapped
     * without error.
     */
    public static RemoteUserPrefs unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof RemoteUserPrefs)
            return (RemoteUserPrefs)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _RemoteUserPrefsStub stub = new _RemoteUserPrefsStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
