/*
 * Holds a SubdomainInfoCorba array so a sequence of subdomain records can travel as one CORBA out
 * or inout parameter. _read and _write delegate to SubdomainInfoCorbaListHelper, _type returns its
 * type code, and value stays null until it is assigned or read.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.Streamable;

public final class SubdomainInfoCorbaListHolder
    implements Streamable
{
    public SubdomainInfoCorba[] value = null;

    public SubdomainInfoCorbaListHolder()
    {
    }
    public SubdomainInfoCorbaListHolder(
            SubdomainInfoCorba[] initialValue
    )
    {
        value = initialValue;
    }
    public void _read(final org.omg.CORBA.portable.InputStream instream)
    {
        value = SubdomainInfoCorbaListHelper.read(instream);
    }
    public void _write(final org.omg.CORBA.portable.OutputStream outstream)
    {
        SubdomainInfoCorbaListHelper.write(outstream,value);
    }
    public org.omg.CORBA.TypeCode _type()
    {
        return SubdomainInfoCorbaListHelper.type();
    }
}
