/*
 * Mutable wrapper that lets one ReportDataStart serve as an out or inout argument. _read replaces
 * value with the decoded union, while _write and _type forward to ReportDataStartHelper, so an
 * unset union cannot be written.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDataStartHolder implements Streamable {
    public ReportDataStart value = null;
    
    public ReportDataStartHolder() {
    }
    
    public ReportDataStartHolder(ReportDataStart _reportDataStart) {
        value = _reportDataStart;
    }
    
    public void _read(InputStream _in) {
        value = ReportDataStartHelper.read(_in);
    }
    
    public void _write(OutputStream _out) {
        ReportDataStartHelper.write(_out, value);
    }
    
    public TypeCode _type() {
        return ReportDataStartHelper.type();
    }
    
}
