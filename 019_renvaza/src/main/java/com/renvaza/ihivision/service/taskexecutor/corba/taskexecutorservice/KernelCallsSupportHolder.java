/*
 * Stores one KernelCallsSupport reference for CORBA streaming. _read, _write and _type all come
 * from KernelCallsSupportHelper.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

public final class KernelCallsSupportHolder implements
        org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned; _read overwrites it with the narrowed reference read from the stream.
     */
    public KernelCallsSupport value = null;

    public KernelCallsSupportHolder() {
    }

    public KernelCallsSupportHolder(KernelCallsSupport initial) {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = KernelCallsSupportHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        KernelCallsSupportHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return KernelCallsSupportHelper.type();
    }

}
