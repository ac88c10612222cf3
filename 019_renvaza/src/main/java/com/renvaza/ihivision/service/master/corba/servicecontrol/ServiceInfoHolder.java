/*
 * Streamable wrapper that lets a ServiceInfo be passed as an out or inout argument, handing
 * reading, writing and the TypeCode to ServiceInfoHelper.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Defined at: IDL:servicecontrol/ServiceInfo:1.0
 */
public final class ServiceInfoHolder implements Streamable {
	/**
	 * Stays null until it is set by a constructor or by _read.
	 */
	public ServiceInfo value = null;

	public ServiceInfoHolder() {
	}

	public ServiceInfoHolder(ServiceInfo initialValue) {
		value = initialValue;
	}

	public void _read(InputStream in) {
		value = ServiceInfoHelper.read(in);
	}

	public void _write(OutputStream out) {
		ServiceInfoHelper.write(out, value);
	}

	public TypeCode _type() {
		return ServiceInfoHelper.type();
	}
}
