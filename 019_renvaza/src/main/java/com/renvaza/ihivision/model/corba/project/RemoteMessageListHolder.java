/*
 * Holds a RemoteMessage array for CORBA out and inout parameters. _read replaces value with
 * whatever RemoteMessageListHelper.read returns, and writing and _type defer to that same helper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class RemoteMessageListHolder implements Streamable {
	
	public RemoteMessage[] value = null;
	
	public RemoteMessageListHolder() {}
	
	public RemoteMessageListHolder(RemoteMessage[] initialValue) {
		value = initialValue;
	}
	
	public void _read(InputStream istream) {
		value = RemoteMessageListHelper.read(istream);
	}
	
	public void _write(OutputStream ostream) {
		RemoteMessageListHelper.write(ostream, value);
	}
	
	public TypeCode _type() {
		return RemoteMessageListHelper.type();
	}
	
}
