/*
 * Streamable wrapper that lets a ServiceStatus travel as an out or inout argument, handing
 * reading, writing and the TypeCode to ServiceStatusHelper.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Defined at: IDL:servicecontrol/ServiceStatus:1.0
 */
public final class ServiceStatusHolder implements Streamable {
    /**
     * Stays null until assigned; _write passes whatever it holds to the helper unchanged.
     */
    public ServiceStatus value = null;

    public ServiceStatusHolder() {
    }

    public ServiceStatusHolder(ServiceStatus initialValue) {
        value = initialValue;
    }

    public void _read(InputStream in) {
        value = ServiceStatusHelper.read(in);
    }

    public void _write(OutputStream out) {
        ServiceStatusHelper.write(out, value);
    }

    public TypeCode _type() {
        return ServiceStatusHelper.type();
    }
}
