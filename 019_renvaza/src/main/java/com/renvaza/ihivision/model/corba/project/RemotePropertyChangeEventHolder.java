/*
 * A holder that lets a RemotePropertyChangeEvent travel as a CORBA out or inout argument. Reading,
 * writing and the type code all delegate to RemotePropertyChangeEventHelper, and value starts
 * null.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class RemotePropertyChangeEventHolder implements Streamable {

	public RemotePropertyChangeEvent value = null;

	public RemotePropertyChangeEventHolder() {}

	public RemotePropertyChangeEventHolder(RemotePropertyChangeEvent struct) {
		value = struct;
	}

	/**
	 * Overwrites value with the struct the helper reads.
	 */
	public void _read(InputStream in) {
		value = RemotePropertyChangeEventHelper.read(in);
    }

	public void _write(OutputStream out) {
		RemotePropertyChangeEventHelper.write(out, value);
	}
	
    public TypeCode _type() {
        return RemotePropertyChangeEventHelper.type();
    }
}
