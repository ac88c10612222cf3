/*
 * Carries a SyslogCorba for CORBA out and inout parameters. Reading, writing and the type code all
 * go through SyslogCorbaHelper, and value stays null until it is set or read.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogdata;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SyslogCorbaHolder implements Streamable
{
    public SyslogCorba value = null;

    public SyslogCorbaHolder()
    {
    }

    public SyslogCorbaHolder(SyslogCorba initialValue)
    {
        value = initialValue;
    }

    public void _read(InputStream i)
    {
        value = SyslogCorbaHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SyslogCorbaHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return SyslogCorbaHelper.type();
    }

}
