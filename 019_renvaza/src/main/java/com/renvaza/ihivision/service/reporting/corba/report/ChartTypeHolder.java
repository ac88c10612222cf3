/*
 * Wraps one ChartType in a mutable holder so it can serve as an out or inout argument. Reading,
 * writing and the type code are all delegated to ChartTypeHelper, and value stays null until it is
 * assigned or read.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ChartTypeHolder implements Streamable {
    public ChartType value = null;
    
    public ChartTypeHolder() {
    }
    
    public ChartTypeHolder(ChartType _chartType) {
        value = _chartType;
    }
    
    public void _read(InputStream _in) {
        value = ChartTypeHelper.read(_in);
    }
    
    public void _write(OutputStream _out) {
        ChartTypeHelper.write(_out, value);
    }
    
    public TypeCode _type() {
        return ChartTypeHelper.type();
    }
    
}
