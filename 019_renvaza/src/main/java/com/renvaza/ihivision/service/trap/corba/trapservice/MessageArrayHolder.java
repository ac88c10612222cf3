/*
 * Lets an IDL_MessagePacket array travel as an out or inout CORBA parameter. Reading, writing and
 * the type code are all delegated to MessageArrayHelper, and value stays null until assigned.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public final class MessageArrayHolder implements org.omg.CORBA.portable.Streamable {
    public IDL_MessagePacket[] value = null;
    public MessageArrayHolder() {
    }

    public MessageArrayHolder(IDL_MessagePacket[] initial) {
        value = initial;
    }

    @Override
    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = MessageArrayHelper.read(i);
    }

    @Override
    public void _write(org.omg.CORBA.portable.OutputStream o) {
        MessageArrayHelper.write(o, value);
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return MessageArrayHelper.type();
    }
}
