/*
 * Lets a ReportDefinitionCorba array travel as a CORBA out or inout parameter. _read, _write and
 * _type all hand off to ReportDefinitionListHelper, so the encoding lives there, and each _read
 * swaps in a newly decoded array in place of the old one.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDefinitionListHolder
    implements Streamable
{

    public ReportDefinitionListHolder()
    {
        value = null;
    }

    public ReportDefinitionListHolder(ReportDefinitionCorba value[])
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = ReportDefinitionListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ReportDefinitionListHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return ReportDefinitionListHelper.type();
    }

    public ReportDefinitionCorba value[];
}
