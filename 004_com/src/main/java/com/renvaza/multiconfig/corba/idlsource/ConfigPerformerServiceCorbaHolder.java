/*
 * Wraps a ConfigPerformerServiceCorba reference in a Streamable for out and inout parameters.
 * _read gets the reference through the helper's read and narrow, and _write sends it as an object
 * reference.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * IDL:com/renvaza/multiconfig/corba/idlsource/ConfigPerformerServiceCorba:1.0
 */
public final class ConfigPerformerServiceCorbaHolder implements Streamable {

    /**
     * Starts as null and is replaced on each _read.
     */
    public ConfigPerformerServiceCorba value = null;

    public ConfigPerformerServiceCorbaHolder() {
    }

    public ConfigPerformerServiceCorbaHolder(ConfigPerformerServiceCorba initial) {
        value = initial;
    }

    public void _read(InputStream in) {
        value = ConfigPerformerServiceCorbaHelper.read(in);
    }

    public void _write(OutputStream out) {
        ConfigPerformerServiceCorbaHelper.write(out, value);
    }

    public TypeCode _type() {
        return ConfigPerformerServiceCorbaHelper.type();
    }
}
