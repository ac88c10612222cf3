/*
 * Holds one RemoteMessage for CORBA out and inout parameters, with _read, _write and _type all
 * delegating to RemoteMessageHelper so the wire format is defined in one place.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class RemoteMessageHolder implements Streamable {
	
	public RemoteMessage value = null;
	
	public RemoteMessageHolder() {}
	
	public RemoteMessageHolder(RemoteMessage initialValue) {
		value = initialValue;
	}
	
	public void _read(InputStream istream) {
		value = RemoteMessageHelper.read(istream);
	}
	
	public void _write(OutputStream ostream) {
		RemoteMessageHelper.write(ostream, value);
	}
	
	public TypeCode _type() {
		return RemoteMessageHelper.type();
	}
	
}
