/*
 * Streamable wrapper for a ServiceInfo array passed as an out or inout argument; reading, writing
 * and the TypeCode come from ServiceInfoListHelper.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Defined at: IDL:servicecontrol/ServiceInfoList:1.0
 */
public final class ServiceInfoListHolder implements Streamable {
    public ServiceInfo[] value = null;

    public ServiceInfoListHolder() {
    }

    public ServiceInfoListHolder(ServiceInfo[] initialValue) {
        value = initialValue;
    }

    /**
     * Replaces the field with the array the helper returns rather than filling the existing array.
     */
    public void _read(InputStream in) {
        value = ServiceInfoListHelper.read(in);
    }

    public void _write(OutputStream out) {
        ServiceInfoListHelper.write(out, value);
    }

    public TypeCode _type() {
        return ServiceInfoListHelper.type();
    }
}
