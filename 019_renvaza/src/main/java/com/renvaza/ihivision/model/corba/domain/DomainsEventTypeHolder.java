/*
 * Carries a DomainsEventType by reference for CORBA out and inout parameters. _read overwrites
 * value with what DomainsEventTypeHelper decodes, _write encodes the current value through that
 * helper, and _type returns its type code; value stays null until it is set or read.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.Streamable;

public final class DomainsEventTypeHolder
    implements Streamable
{
    public DomainsEventType value = null;

    public DomainsEventTypeHolder()
    {
    }
    public DomainsEventTypeHolder(
            DomainsEventType initialValue
    )
    {
        value = initialValue;
    }
    public void _read ( final org.omg.CORBA.portable.InputStream inStream )
    {
        value = DomainsEventTypeHelper.read ( inStream );
    }

    public void _write ( final org.omg.CORBA.portable.OutputStream outStream )
    {
        DomainsEventTypeHelper.write ( outStream, value );
    }

    public org.omg.CORBA.TypeCode _type ( )
    {
        return ( DomainsEventTypeHelper.type ( ) );
    }
}
