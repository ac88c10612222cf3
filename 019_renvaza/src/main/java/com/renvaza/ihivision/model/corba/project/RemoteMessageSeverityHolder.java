/*
 * Holds one RemoteMessageSeverity for CORBA out and inout parameters. All streaming and the
 * TypeCode come from RemoteMessageSeverityHelper, and value stays null until the constructor
 * argument or _read sets it.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class RemoteMessageSeverityHolder implements Streamable {
	
	public RemoteMessageSeverity value = null;
	
	public RemoteMessageSeverityHolder() {}
	
	public RemoteMessageSeverityHolder(RemoteMessageSeverity initialValue) {
		value = initialValue;
	}
	
	public void _read(InputStream istream) {
		value = RemoteMessageSeverityHelper.read(istream);
	}
	
	public void _write(OutputStream ostream) {
		RemoteMessageSeverityHelper.write(ostream, value);
	}
	
	public TypeCode _type() {
		return RemoteMessageSeverityHelper.type();
	}
	
}
