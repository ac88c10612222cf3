/*
 * Wraps a ReportType for CORBA out and inout parameters. _read, _write and _type all forward to
 * ReportTypeHelper, and _read replaces value with whatever constant that helper decodes.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportTypeHolder
    implements Streamable
{

    public ReportTypeHolder()
    {
        value = null;
    }

    public ReportTypeHolder(ReportType value)
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = ReportTypeHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ReportTypeHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return ReportTypeHelper.type();
    }

    public ReportType value;
}
