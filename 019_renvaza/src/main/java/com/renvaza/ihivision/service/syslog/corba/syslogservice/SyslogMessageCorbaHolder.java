/*
 * Carries a SyslogMessageCorba for CORBA out and inout parameters. _read replaces value with the
 * one SyslogMessageCorbaHelper reads, and _write and _type delegate to that same helper.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SyslogMessageCorbaHolder implements Streamable
{
    public SyslogMessageCorba value = null;

    public SyslogMessageCorbaHolder()
    {
        // do nothing
    }

    public SyslogMessageCorbaHolder(SyslogMessageCorba initialValue)
    {
        value = initialValue;
    }

    public void _read(InputStream i)
    {
        value = SyslogMessageCorbaHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SyslogMessageCorbaHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return SyslogMessageCorbaHelper.type();
    }

}
