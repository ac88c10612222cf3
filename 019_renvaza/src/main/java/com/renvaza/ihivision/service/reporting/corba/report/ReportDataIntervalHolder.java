/*
 * Wraps one ReportDataInterval so it can travel as an out or inout argument. The three Streamable
 * methods hand all decoding, encoding and type lookup to ReportDataIntervalHelper, and _read
 * replaces the value reference with what that helper returns.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDataIntervalHolder implements Streamable {
    public ReportDataInterval value = null;
    
    public ReportDataIntervalHolder() {
    }
    
    public ReportDataIntervalHolder(ReportDataInterval _reportDataInterval) {
        value = _reportDataInterval;
    }
    
    public void _read(InputStream _in) {
        value = ReportDataIntervalHelper.read(_in);
    }
    
    public void _write(OutputStream _out) {
        ReportDataIntervalHelper.write(_out, value);
    }
    
    public TypeCode _type() {
        return ReportDataIntervalHelper.type();
    }
    
}
