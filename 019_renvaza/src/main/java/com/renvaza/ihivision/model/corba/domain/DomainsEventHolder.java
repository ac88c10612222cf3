/*
 * Wraps one DomainsEvent in a mutable box so CORBA out and inout parameters can carry it. _read
 * and _write hand the value to DomainsEventHelper for marshalling, and _type reports that helper's
 * type code.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.Streamable;

public final class DomainsEventHolder
    implements Streamable
{
    public DomainsEvent value = null;

    public DomainsEventHolder()
    {
    }
    public DomainsEventHolder(DomainsEvent initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = DomainsEventHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        DomainsEventHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return DomainsEventHelper.type();
    }
}
