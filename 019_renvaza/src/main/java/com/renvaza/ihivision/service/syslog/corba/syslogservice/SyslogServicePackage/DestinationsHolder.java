/*
 * Holds a DestinationCorba array, the Java form of the Destinations sequence, so it can be passed
 * as a CORBA out or inout argument. _read, _write and _type forward to DestinationsHelper, and
 * value stays null until it is set or read.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServicePackage;

import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;

/**
 * Holder class for : Destinations
 * 
 */
public final class DestinationsHolder implements org.omg.CORBA.portable.Streamable {

    public com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba[] value = null;

    public DestinationsHolder() {
    }

    public DestinationsHolder(final DestinationCorba[] initialValue) {
        value = initialValue;
    }

    @Override
	public void _read(final org.omg.CORBA.portable.InputStream i) {
        value = DestinationsHelper.read(i);
    }

    @Override
	public void _write(final org.omg.CORBA.portable.OutputStream o) {
        DestinationsHelper.write(o, value);
    }

    @Override
	public org.omg.CORBA.TypeCode _type() {
        return DestinationsHelper.type();
    }
}
