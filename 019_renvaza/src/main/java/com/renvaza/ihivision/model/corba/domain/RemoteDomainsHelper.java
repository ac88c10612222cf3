/*
 * Converts RemoteDomains object references to and from CORBA streams and Any values, and narrows
 * generic references to RemoteDomains. read takes an object from the stream and passes it to
 * narrow. narrow returns a local RemoteDomains as it is, and wraps a remote one in a
 * _RemoteDomainsStub that shares the original reference's delegate.
 */
package com.renvaza.ihivision.model.corba.domain;

/**
* Provides management functions for subdomains.
*/
abstract public class RemoteDomainsHelper
{
    private static String  repositoryId = "IDL:com/renvaza/ihivision/model/corba/domain/RemoteDomains:1.0";

    public static void insert(org.omg.CORBA.Any a, RemoteDomains that)
    {
        // Writes the reference into an output stream taken from the Any itself, then reloads the
        // Any from that stream, so that its content and its type code match.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();;
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static RemoteDomains extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode _tc = null;
    /**
     * Builds the interface type code on the first call and caches it. The method is synchronized
     * so that concurrent first callers end up sharing a single instance.
     */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (_tc == null)
        {
            _tc = org.omg.CORBA.ORB.init().create_interface_tc(id(), "RemoteDomains");
        }
        return _tc;
    }

    public static String id()
    {
        return repositoryId;
    }

    public static RemoteDomains read(org.omg.CORBA.portable.InputStream istream)
    {
        return narrow(istream.read_Object(_RemoteDomainsStub.class));
    }
    public static void write(org.omg.CORBA.portable.OutputStream ostream, RemoteDomains value)
    {
        ostream.write_Object((org.omg.CORBA.Object) value);
    }
    public static RemoteDomains narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        else if (obj instanceof RemoteDomains)
        {
            return RemoteDomains.class.cast (obj);
        }
        else if (!obj._is_a(id()))
        {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _RemoteDomainsStub stub = new _RemoteDomainsStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }
    /**
     * Wraps any non-null reference that is not already a RemoteDomains in a stub, without checking
     * its type.
     */
    public static RemoteDomains unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        else if (obj instanceof RemoteDomains)
        {
            return RemoteDomains.class.cast (obj);
        }
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _RemoteDomainsStub stub = new _RemoteDomainsStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }
}
