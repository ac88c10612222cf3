/*
 * Holds an array of ReportSchedulingDataCorba for out and inout use in remote calls. Encoding,
 * decoding and the TypeCode all come from ReportSchedulingDataListHelper. Because _read assigns
 * the array that helper returns, a caller holding the old array reference does not see the new
 * contents.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportSchedulingDataListHolder
    implements Streamable
{

    public ReportSchedulingDataListHolder()
    {
        value = null;
    }

    public ReportSchedulingDataListHolder(ReportSchedulingDataCorba value[])
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = ReportSchedulingDataListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ReportSchedulingDataListHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return ReportSchedulingDataListHelper.type();
    }

    public ReportSchedulingDataCorba value[];
}
