/*
 * Holds a client reference for CORBA out and inout parameters, reading and writing it through
 * IhvServiceCorbaClientHelper so both directions share the same marshalling and TypeCode.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IhvServiceCorbaClientHolder
    implements Streamable {

    /**
     * Null until set by the constructor or by _read.
     */
    public IhvServiceCorbaClient value = null;

    public IhvServiceCorbaClientHolder() {
    }

    public IhvServiceCorbaClientHolder(IhvServiceCorbaClient initialValue) {
        this.value = initialValue;
    }

    public void
    _read(InputStream input) {
        value = IhvServiceCorbaClientHelper.read(input);
    }

    public void
    _write(OutputStream output) {
        IhvServiceCorbaClientHelper.write(output, this.value);
    }

    public TypeCode
    _type() {
        return IhvServiceCorbaClientHelper.type();
    }
}
