/*
 * Streamable box for a Listener reference, used for out and inout parameters; reading, writing and
 * the type come from ListenerHelper.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL interface "Listener"
 */

public final class ListenerHolder implements Streamable {
	public Listener value = null;

	public ListenerHolder() {
	}

	public ListenerHolder(Listener initialValue) {
		value = initialValue;
	}

	public void _read(InputStream i) {
		value = ListenerHelper.read(i);
	}

	public void _write(OutputStream o) {
		ListenerHelper.write(o, value);
	}

	public TypeCode _type() {
		return ListenerHelper.type();
	}

}
