/*
 * Wraps one CommonValueTableCorba in a Streamable so it can travel as an out or inout parameter.
 * _read, _write and _type delegate to CommonValueTableCorbaHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueTableCorba:1.0
 */
public final class CommonValueTableCorbaHolder implements Streamable {

    /**
     * Null until set, and each _read replaces it with the decoded table.
     */
    public CommonValueTableCorba value = null;

    public CommonValueTableCorbaHolder() {
    }

    public CommonValueTableCorbaHolder(CommonValueTableCorba initial) {
        value = initial;
    }

    public void _read(InputStream in) {
        value = CommonValueTableCorbaHelper.read(in);
    }

    public void _write(OutputStream out) {
        CommonValueTableCorbaHelper.write(out, value);
    }

    public TypeCode _type() {
        return CommonValueTableCorbaHelper.type();
    }
}
