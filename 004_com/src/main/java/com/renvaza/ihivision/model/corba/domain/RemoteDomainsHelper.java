/*
 * Converts CORBA object references to the RemoteDomains interface type and marshals them. read
 * takes a reference from the stream, naming _RemoteDomainsStub as the proxy class, then narrows
 * it. write sends the value as a plain CORBA Object. type() caches an interface TypeCode for the
 * RemoteDomains repository id.
 */
package com.renvaza.ihivision.model.corba.domain;

abstract public class RemoteDomainsHelper {
    private static String _id =
            "IDL:com/renvaza/ihivision/model/corba/domain/RemoteDomains:1.0";

    public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.domain.RemoteDomains that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static com.renvaza.ihivision.model.corba.domain.RemoteDomains extract (org.omg.CORBA.Any a) {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type () {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (com.renvaza.ihivision.model.corba.domain.RemoteDomainsHelper.id (), "RemoteDomains");
        }
        return __typeCode;
    }

    public static String id () {
        return _id;
    }

    public static com.renvaza.ihivision.model.corba.domain.RemoteDomains read (org.omg.CORBA.portable.InputStream istream) {
        return narrow (istream.read_Object (_RemoteDomainsStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.domain.RemoteDomains value) {
        // The cast requires the value to be a CORBA Object; anything else throws
        // ClassCastException here.
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }

    public static com.renvaza.ihivision.model.corba.domain.RemoteDomains narrow (org.omg.CORBA.Object obj) {
        // narrow returns null for null, and returns the object unchanged when it already
        // implements RemoteDomains. Otherwise it asks the object via _is_a whether it supports the
        // RemoteDomains id, and throws BAD_PARAM if not.
        if (obj == null)
            return null;
        else if (obj instanceof com.renvaza.ihivision.model.corba.domain.RemoteDomains)
            return (com.renvaza.ihivision.model.corba.domain.RemoteDomains) obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else {
            // The new stub shares the original reference's delegate, so its calls go through the
            // same delegate and reach the same object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
            com.renvaza.ihivision.model.corba.domain._RemoteDomainsStub stub = new com.renvaza.ihivision.model.corba.domain._RemoteDomainsStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Works like narrow but skips the _is_a check, so a reference of any type is wrapped in a stub
     * without asking the object first.
     */
    public static com.renvaza.ihivision.model.corba.domain.RemoteDomains unchecked_narrow (org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof com.renvaza.ihivision.model.corba.domain.RemoteDomains)
            return (com.renvaza.ihivision.model.corba.domain.RemoteDomains) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
            com.renvaza.ihivision.model.corba.domain._RemoteDomainsStub stub = new com.renvaza.ihivision.model.corba.domain._RemoteDomainsStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

} // abstract class RemoteDomainsHelper
