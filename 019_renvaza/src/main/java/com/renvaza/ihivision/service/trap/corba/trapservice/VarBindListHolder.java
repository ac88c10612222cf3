/*
 * Holds a VarBindObject array for out or inout CORBA parameters. Stream reads, writes and the type
 * code are forwarded to VarBindListHelper, and value is null until assigned or read.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public final class VarBindListHolder implements org.omg.CORBA.portable.Streamable {
    public VarBindObject[] value = null;
    public VarBindListHolder() {
    }

    public VarBindListHolder(VarBindObject[] initial) {
        value = initial;
    }

    @Override
    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = VarBindListHelper.read(i);
    }

    @Override
    public void _write(org.omg.CORBA.portable.OutputStream o) {
        VarBindListHelper.write(o, value);
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return VarBindListHelper.type();
    }
}
