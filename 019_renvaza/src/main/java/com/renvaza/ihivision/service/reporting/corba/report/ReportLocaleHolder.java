/*
 * Gives a ReportLocale a mutable slot for CORBA out and inout parameters. Each of its three
 * methods forwards to ReportLocaleHelper, which defines the encoding and the TypeCode, and _read
 * overwrites value with a newly read struct.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportLocaleHolder
    implements Streamable
{

    public ReportLocaleHolder()
    {
        value = null;
    }

    public ReportLocaleHolder(ReportLocale value)
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = ReportLocaleHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ReportLocaleHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return ReportLocaleHelper.type();
    }

    public ReportLocale value;
}
