/*
 * Boxes a SubdomainInfoCorba struct for CORBA out and inout parameters. _read fills value with a
 * struct that SubdomainInfoCorbaHelper reads field by field, and _write encodes the current value
 * the same way.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.Streamable;

public final class SubdomainInfoCorbaHolder
    implements Streamable
{
    public SubdomainInfoCorba value = null;

    public SubdomainInfoCorbaHolder()
    {
    }
    public SubdomainInfoCorbaHolder(SubdomainInfoCorba initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = SubdomainInfoCorbaHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        SubdomainInfoCorbaHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return SubdomainInfoCorbaHelper.type();
    }
}
