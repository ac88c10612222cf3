/*
 * Mutable container for one ReportDataEnd, used to pass it as an out or inout argument. _read
 * replaces value with whatever ReportDataEndHelper decodes. _write and _type also delegate to that
 * helper, and writing needs value set to an initialized union.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDataEndHolder implements Streamable {
    public ReportDataEnd value = null;
    
    public ReportDataEndHolder() {
    }
    
    public ReportDataEndHolder(ReportDataEnd _reportDataEnd) {
        value = _reportDataEnd;
    }
    
    public void _read(InputStream _in) {
        value = ReportDataEndHelper.read(_in);
    }
    
    public void _write(OutputStream _out) {
        ReportDataEndHelper.write(_out, value);
    }
    
    public TypeCode _type() {
        return ReportDataEndHelper.type();
    }
    
}
