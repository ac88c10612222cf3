/*
 * Carries a byte array through CORBA out and inout parameters. SerializableCorbaHelper does all
 * the reading, writing and type reporting, and the value stays null until it is set or read.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SerializableCorbaHolder implements Streamable {
	public byte[] value = null;

	public SerializableCorbaHolder() {
	}

	public SerializableCorbaHolder(byte[] initialValue) {
		value = initialValue;
	}

	public void _read(InputStream i) {
		value = SerializableCorbaHelper.read(i);
	}

	public void _write(OutputStream o) {
		SerializableCorbaHelper.write(o, value);
	}

	public TypeCode _type() {
		return SerializableCorbaHelper.type();
	}
}
