/*
 * Wraps a single VarBindObject so it can be an out or inout CORBA parameter. _read replaces value
 * from the stream and _write marshals it, both through VarBindObjectHelper.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public final class VarBindObjectHolder implements org.omg.CORBA.portable.Streamable {
    public VarBindObject value = null;
    public VarBindObjectHolder() {
    }

    public VarBindObjectHolder(VarBindObject initial) {
        value = initial;
    }

    @Override
    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = VarBindObjectHelper.read(i);
    }

    @Override
    public void _write(org.omg.CORBA.portable.OutputStream o) {
        VarBindObjectHelper.write(o, value);
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return VarBindObjectHelper.type();
    }
}
