/*
 * Carries a RepresentationType through a CORBA out or inout parameter. RepresentationTypeHelper
 * supplies the reading, the writing and the TypeCode, so the holder only keeps the current value
 * and replaces it on each _read.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class RepresentationTypeHolder
    implements Streamable
{

    public RepresentationTypeHolder()
    {
        value = null;
    }

    public RepresentationTypeHolder(RepresentationType value)
    {
        this.value = null;
        this.value = value;
    }

    public void _read(InputStream i)
    {
        value = RepresentationTypeHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        RepresentationTypeHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return RepresentationTypeHelper.type();
    }

    public RepresentationType value;
}
