/*
 * Carries a DestinationCorba for CORBA out and inout parameters. _read replaces value with the one
 * DestinationCorbaHelper reads, and _write and _type also delegate to that helper.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class DestinationCorbaHolder implements Streamable
{
    public DestinationCorba value = null;

    public DestinationCorbaHolder()
    {
        // do nothing
    }

    public DestinationCorbaHolder(DestinationCorba initialValue)
    {
        value = initialValue;
    }

    public void _read(InputStream i)
    {
        value = DestinationCorbaHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        DestinationCorbaHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return DestinationCorbaHelper.type();
    }

}
