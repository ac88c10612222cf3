/*
 * Holds a TimeUnit for CORBA out and inout parameters. It defers to TimeUnitHelper for decoding,
 * encoding and the TypeCode, and _read overwrites value with the decoded constant.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class TimeUnitHolder
    implements Streamable
{

    public TimeUnitHolder()
    {
        value = null;
    }

    public TimeUnitHolder(TimeUnit value)
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = TimeUnitHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        TimeUnitHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return TimeUnitHelper.type();
    }

    public TimeUnit value;
}
