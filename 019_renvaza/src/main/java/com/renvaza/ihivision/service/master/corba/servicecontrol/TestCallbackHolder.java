/*
 * Streamable wrapper that lets a TestCallback reference be passed as an out or inout argument,
 * handing reading, writing and the TypeCode to TestCallbackHelper.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Defined at: IDL:servicecontrol/TestCallback:1.0
 */
public final class TestCallbackHolder implements Streamable {
    public TestCallback value = null;

    public TestCallbackHolder() {
    }

    public TestCallbackHolder(TestCallback initialValue) {
        value = initialValue;
    }

    /**
     * The reference read here passes through TestCallbackHelper.narrow, so one of the wrong type
     * throws BAD_PARAM at this point.
     */
    public void _read(InputStream in) {
        value = TestCallbackHelper.read(in);
    }

    public void _write(OutputStream out) {
        TestCallbackHelper.write(out, value);
    }

    public TypeCode _type() {
        return TestCallbackHelper.type();
    }
}
