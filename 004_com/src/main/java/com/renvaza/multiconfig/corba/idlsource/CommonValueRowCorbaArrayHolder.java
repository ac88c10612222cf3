/*
 * Wraps a CommonValueRowCorba array in a Streamable so it can be passed as an out or inout
 * parameter. _read, _write and _type all delegate to CommonValueRowCorbaArrayHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueRowCorbaArray:1.0
 */
public final class CommonValueRowCorbaArrayHolder implements Streamable {

    /**
     * Each _read replaces this field with a newly read array; the helper's write reads its length,
     * so the field must be set before _write.
     */
    public CommonValueRowCorba[] value = null;

    public CommonValueRowCorbaArrayHolder() {
    }

    public CommonValueRowCorbaArrayHolder(CommonValueRowCorba[] initial) {
        value = initial;
    }

    public void _read(InputStream in) {
        value = CommonValueRowCorbaArrayHelper.read(in);
    }

    public void _write(OutputStream out) {
        CommonValueRowCorbaArrayHelper.write(out, value);
    }

    public TypeCode _type() {
        return CommonValueRowCorbaArrayHelper.type();
    }
}
