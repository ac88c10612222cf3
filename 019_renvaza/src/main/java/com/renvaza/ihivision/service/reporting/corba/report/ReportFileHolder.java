/*
 * Wraps a single ReportFile so a remote call can return it through a parameter. Reading, writing
 * and type lookup all go through ReportFileHelper, and a _read drops whatever value was held
 * before.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportFileHolder
    implements Streamable
{

    public ReportFileHolder()
    {
        value = null;
    }

    public ReportFileHolder(ReportFile value)
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = ReportFileHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ReportFileHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return ReportFileHelper.type();
    }

    public ReportFile value;
}
