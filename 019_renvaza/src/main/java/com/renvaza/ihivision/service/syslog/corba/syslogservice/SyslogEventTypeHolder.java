/*
 * Carries a SyslogEventType for CORBA out and inout parameters. _read replaces value with the one
 * SyslogEventTypeHelper reads, and _write and _type also delegate to that helper.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Reference to: SyslogEventType
 * <br>
 *
 */
public final class SyslogEventTypeHolder implements Streamable
{
    public SyslogEventType value = null;

    public SyslogEventTypeHolder()
    {
        // do nothing
    }

    public SyslogEventTypeHolder (SyslogEventType initialValue)
    {
        value = initialValue;
    }

    public void _read(InputStream i)
    {
        value = SyslogEventTypeHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SyslogEventTypeHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SyslogEventTypeHelper.type();
    }
}
