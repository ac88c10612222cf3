/*
 * Stores an IpMacPairCorba array for CORBA streaming. Reading, writing and the type code all come
 * from IpMacPairCorbaListHelper, so the holder only keeps the current value.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.portable.Streamable;

public final class IpMacPairCorbaListHolder implements Streamable {

    /**
     * Null until the constructor or _read sets it; _read replaces it with a newly read array.
     */
    public IpMacPairCorba[] value = null;

    public IpMacPairCorbaListHolder() {
    }

    public IpMacPairCorbaListHolder(IpMacPairCorba[] initial) {
        value = initial;
    }

    @Override
    public void _read(org.omg.CORBA.portable.InputStream inputstream) {
        value = IpMacPairCorbaListHelper.read(inputstream);
    }

    @Override
    public void _write(org.omg.CORBA.portable.OutputStream outputstream) {
        IpMacPairCorbaListHelper.write(outputstream, value);
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return IpMacPairCorbaListHelper.type();
    }

}
