/*
 * Carries one ReportDuration through a CORBA out or inout parameter. _read replaces value with a
 * struct decoded by ReportDurationHelper, _write encodes the current value, and _type returns that
 * helper's TypeCode, so the holder keeps no wire logic of its own.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDurationHolder
    implements Streamable
{

    public ReportDurationHolder()
    {
        value = null;
    }

    public ReportDurationHolder(ReportDuration value)
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = ReportDurationHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ReportDurationHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return ReportDurationHelper.type();
    }

    public ReportDuration value;
}
