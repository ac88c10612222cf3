/*
 * Holds a ReportFile array for use as a CORBA out or inout argument. ReportFileListHelper does the
 * actual decoding and encoding, and _read assigns the array it returns, so the previous array is
 * replaced rather than refilled.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportFileListHolder
    implements Streamable
{

    public ReportFileListHolder()
    {
        value = null;
    }

    public ReportFileListHolder(ReportFile value[])
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = ReportFileListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ReportFileListHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return ReportFileListHelper.type();
    }

    public ReportFile value[];
}
