/*
 * Lets a ReportSchedulingDataCorba be passed as a CORBA out or inout parameter. _read replaces
 * value with a struct decoded by ReportSchedulingDataCorbaHelper.read, _write sends the current
 * value through the helper's write, and _type returns the helper's cached struct TypeCode.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportSchedulingDataCorbaHolder
    implements Streamable
{

    public ReportSchedulingDataCorbaHolder()
    {
        value = null;
    }

    public ReportSchedulingDataCorbaHolder(ReportSchedulingDataCorba value)
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = ReportSchedulingDataCorbaHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ReportSchedulingDataCorbaHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return ReportSchedulingDataCorbaHelper.type();
    }

    public ReportSchedulingDataCorba value;
}
