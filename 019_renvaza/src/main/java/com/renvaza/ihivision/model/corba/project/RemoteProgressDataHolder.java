/*
 * Holds one RemoteProgressData for CORBA out and inout parameters. Reading, writing and the
 * TypeCode are delegated to RemoteProgressDataHelper, and value is null until the constructor
 * argument or _read sets it.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class RemoteProgressDataHolder implements Streamable {
	
	public RemoteProgressData value = null;
	
	public RemoteProgressDataHolder() {}
	
	public RemoteProgressDataHolder(RemoteProgressData initialValue) {
		value = initialValue;
	}
	
	public void _read(InputStream istream) {
		value = RemoteProgressDataHelper.read(istream);
	}
	
	public void _write(OutputStream ostream) {
		RemoteProgressDataHelper.write(ostream, value);
	}
	
	public TypeCode _type() {
		return RemoteProgressDataHelper.type();
	}
	
}
