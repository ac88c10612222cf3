/*
 * Carries a TrapData reference as an out or inout parameter. Stream reads, writes and the type
 * code are delegated to TrapDataHelper, and value is null until set.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public final class TrapDataHolder implements org.omg.CORBA.portable.Streamable {
    public TrapData value = null;
    public TrapDataHolder() {
    }

    public TrapDataHolder(TrapData initial) {
        value = initial;
    }

    @Override
    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = TrapDataHelper.read(i);
    }

    @Override
    public void _write(org.omg.CORBA.portable.OutputStream o) {
        TrapDataHelper.write(o, value);
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return TrapDataHelper.type();
    }
}
