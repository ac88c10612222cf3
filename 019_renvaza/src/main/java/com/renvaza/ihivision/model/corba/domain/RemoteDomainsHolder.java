/*
 * Boxes a RemoteDomains reference for CORBA out and inout parameters. _read goes through
 * RemoteDomainsHelper.read, which narrows the received object, and _write goes through the
 * helper's write, which sends it as a plain object reference.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.Streamable;

public final class RemoteDomainsHolder
    implements Streamable
{
    public RemoteDomains value = null;

    public RemoteDomainsHolder()
    {
    }
    public RemoteDomainsHolder(RemoteDomains initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = RemoteDomainsHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        RemoteDomainsHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return RemoteDomainsHelper.type();
    }
}
