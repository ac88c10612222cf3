/*
 * Streamable box for an IDL_MessagePacket, used where CORBA needs a mutable container such as out
 * parameters; reading, writing and the type code all come from IDL_MessagePacketHelper.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	 Generated from IDL definition of struct "IDL_MessagePacket"
 */

public final class IDL_MessagePacketHolder implements Streamable {
	public IDL_MessagePacket value = null;

	public IDL_MessagePacketHolder() {
	}

	public IDL_MessagePacketHolder(IDL_MessagePacket initialValue) {
		value = initialValue;
	}

	public void _read(InputStream i) {
		value = IDL_MessagePacketHelper.read(i);
	}

	public void _write(OutputStream o) {
		IDL_MessagePacketHelper.write(o, value);
	}

	public TypeCode _type() {
		return IDL_MessagePacketHelper.type();
	}

}
