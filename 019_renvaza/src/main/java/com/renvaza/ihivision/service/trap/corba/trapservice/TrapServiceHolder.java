/*
 * Lets a TrapService reference be passed as an out or inout CORBA parameter. _read, _write and
 * _type all forward to TrapServiceHelper, and value starts as null.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public final class TrapServiceHolder implements org.omg.CORBA.portable.Streamable {
    public TrapService value = null;
    public TrapServiceHolder() {
    }

    public TrapServiceHolder(TrapService initial) {
        value = initial;
    }

    @Override
    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = TrapServiceHelper.read(i);
    }

    @Override
    public void _write(org.omg.CORBA.portable.OutputStream o) {
        TrapServiceHelper.write(o, value);
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return TrapServiceHelper.type();
    }
}
