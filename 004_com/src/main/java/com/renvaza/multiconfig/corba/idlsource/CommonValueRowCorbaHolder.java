/*
 * Wraps one CommonValueRowCorba in a Streamable for out and inout parameters. Its reading, writing
 * and TypeCode all come from CommonValueRowCorbaHelper.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/CommonValueRowCorba:1.0
 */
public final class CommonValueRowCorbaHolder implements Streamable {

    /**
     * Null until set. Each _read replaces it with a newly built row, and _write reads its field,
     * so it must be set first.
     */
    public CommonValueRowCorba value = null;

    public CommonValueRowCorbaHolder() {
    }

    public CommonValueRowCorbaHolder(CommonValueRowCorba initial) {
        value = initial;
    }

    public void _read(InputStream in) {
        value = CommonValueRowCorbaHelper.read(in);
    }

    public void _write(OutputStream out) {
        CommonValueRowCorbaHelper.write(out, value);
    }

    public TypeCode _type() {
        return CommonValueRowCorbaHelper.type();
    }
}
