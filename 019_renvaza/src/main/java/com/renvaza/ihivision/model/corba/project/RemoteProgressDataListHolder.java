/*
 * Holds a RemoteProgressData array for CORBA out and inout parameters. _read replaces value with
 * the result of RemoteProgressDataListHelper.read, and writing and _type use the same helper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class RemoteProgressDataListHolder implements Streamable {
	
	public RemoteProgressData[] value = null;
	
	public RemoteProgressDataListHolder() {}
	
	public RemoteProgressDataListHolder(RemoteProgressData[] initialValue) {
		value = initialValue;
	}
	
	public void _read(InputStream istream) {
		value = RemoteProgressDataListHelper.read(istream);
	}
	
	public void _write(OutputStream ostream) {
		RemoteProgressDataListHelper.write(ostream, value);
	}
	
	public TypeCode _type() {
		return RemoteProgressDataListHelper.type();
	}
	
}
