/*
 * Mutable holder for one ReportDefinitionCorba, used to pass it as an out or inout argument. _read
 * stores the struct decoded by ReportDefinitionCorbaHelper, and _write and _type send the current
 * value and its struct TypeCode through that same helper.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDefinitionCorbaHolder implements Streamable {
    public ReportDefinitionCorba value = null;
    
    public ReportDefinitionCorbaHolder() {
    }
    
    public ReportDefinitionCorbaHolder(ReportDefinitionCorba _reportDefinitionCorba) {
        value = _reportDefinitionCorba;
    }
    
    public void _read(InputStream _in) {
        value = ReportDefinitionCorbaHelper.read(_in);
    }
    
    public void _write(OutputStream _out) {
        ReportDefinitionCorbaHelper.write(_out, value);
    }
    
    public TypeCode _type() {
        return ReportDefinitionCorbaHelper.type();
    }
    
}
