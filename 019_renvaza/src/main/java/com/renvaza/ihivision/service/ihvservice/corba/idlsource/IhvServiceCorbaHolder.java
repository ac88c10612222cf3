/*
 * Wraps an IhvServiceCorba reference for out and inout parameters; _read, _write and _type all
 * delegate to IhvServiceCorbaHelper.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IhvServiceCorbaHolder
    implements Streamable {

    /**
     * Null unless given to the constructor; _read replaces it with the unmarshalled reference.
     */
    public IhvServiceCorba value = null;

    public IhvServiceCorbaHolder() {
    }

    public IhvServiceCorbaHolder(IhvServiceCorba initialValue) {
        this.value = initialValue;
    }

    public void
    _read(InputStream input) {
        value = IhvServiceCorbaHelper.read(input);
    }

    public void
    _write(OutputStream output) {
        IhvServiceCorbaHelper.write(output, this.value);
    }

    public TypeCode
    _type() {
        return IhvServiceCorbaHelper.type();
    }
}
