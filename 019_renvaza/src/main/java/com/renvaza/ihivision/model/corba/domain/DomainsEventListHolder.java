/*
 * Boxes a DomainsEvent array as a Streamable so a whole sequence can travel as one CORBA out or
 * inout parameter. _read replaces value with whatever DomainsEventListHelper reads, and _write
 * sends the current array through the same helper.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.Streamable;

public final class DomainsEventListHolder
    implements Streamable
{
    public DomainsEvent[] value = null;

    public DomainsEventListHolder()
    {
    }
    public DomainsEventListHolder(
            DomainsEvent[] initialValue
    )
    {
        value = initialValue;
    }
    public void _read(final org.omg.CORBA.portable.InputStream instream)
    {
        value = DomainsEventListHelper.read(instream);
    }
    public void _write(final org.omg.CORBA.portable.OutputStream outstream)
    {
        DomainsEventListHelper.write(outstream,value);
    }
    public org.omg.CORBA.TypeCode _type()
    {
        return DomainsEventListHelper.type();
    }
}
