/*
 * Wraps a SyslogService reference in a mutable holder so it can be passed as a CORBA out or inout
 * argument. Reading, writing and the type code all go through SyslogServiceHelper.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

/**
 * Holder class for : SyslogService
 * 
 */
public final class SyslogServiceHolder implements org.omg.CORBA.portable.Streamable {

    public SyslogService value = null;

    public SyslogServiceHolder() {
    }

    public SyslogServiceHolder(SyslogService initialValue) {
        value = initialValue;
    }

    @Override
	public void _read(org.omg.CORBA.portable.InputStream i) {
        value = SyslogServiceHelper.read(i);
    }

    @Override
	public void _write(org.omg.CORBA.portable.OutputStream o) {
        SyslogServiceHelper.write(o, this.value);
    }

    @Override
	public org.omg.CORBA.TypeCode _type() {
        return SyslogServiceHelper.type();
    }
}
