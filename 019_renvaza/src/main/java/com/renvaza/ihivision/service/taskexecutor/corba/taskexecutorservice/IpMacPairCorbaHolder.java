/*
 * Stores one IpMacPairCorba for CORBA streaming. Reading, writing and the type code all come from
 * IpMacPairCorbaHelper, so the holder only keeps the current value.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.portable.Streamable;

public final class IpMacPairCorbaHolder implements Streamable {

    /**
     * Null until the constructor or _read sets it; _read replaces it with a newly read struct.
     */
    public IpMacPairCorba value = null;

    public IpMacPairCorbaHolder() {
    }

    public IpMacPairCorbaHolder(IpMacPairCorba initial) {
        value = initial;
    }

    @Override
    public void _read(org.omg.CORBA.portable.InputStream inputstream) {
        value = IpMacPairCorbaHelper.read(inputstream);
    }

    @Override
    public void _write(org.omg.CORBA.portable.OutputStream outputstream) {
        IpMacPairCorbaHelper.write(outputstream, value);
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return IpMacPairCorbaHelper.type();
    }

}
