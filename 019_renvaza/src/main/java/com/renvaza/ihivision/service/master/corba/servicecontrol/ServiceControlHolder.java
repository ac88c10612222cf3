/*
 * Streamable wrapper that lets a ServiceControl reference be passed as an out or inout argument,
 * handing reading, writing and the TypeCode to ServiceControlHelper.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Defined at: IDL:servicecontrol/ServiceControl:1.0
 */
public final class ServiceControlHolder implements Streamable {
    public ServiceControl value = null;

    public ServiceControlHolder() {
    }

    public ServiceControlHolder(ServiceControl initialValue) {
        value = initialValue;
    }

    /**
     * The reference read here goes through ServiceControlHelper.narrow, so one of the wrong
     * interface throws BAD_PARAM at this point.
     */
    public void _read(InputStream in) {
        value = ServiceControlHelper.read(in);
    }

    public void _write(OutputStream out) {
        ServiceControlHelper.write(out, value);
    }

    public TypeCode _type() {
        return ServiceControlHelper.type();
    }
}
