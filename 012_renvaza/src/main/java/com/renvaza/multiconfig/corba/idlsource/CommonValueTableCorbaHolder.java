/*
 * CORBA holder that lets a CommonValueTableCorba travel as an out or inout parameter. Marshalling
 * in both directions and the type code come from CommonValueTableCorbaHelper, and _read overwrites
 * value with the table read from the stream.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class CommonValueTableCorbaHolder implements Streamable {
	
	public CommonValueTableCorba value = null;

	public CommonValueTableCorbaHolder() {
	}

	public CommonValueTableCorbaHolder(final CommonValueTableCorba initialValue) {
		this.value = initialValue;
	}

	@Override
	public void _read(final InputStream input) {
		this.value = CommonValueTableCorbaHelper.read(input);
	}

	@Override
	public void _write(final OutputStream output) {
		CommonValueTableCorbaHelper.write(output, this.value);
	}

	@Override
	public TypeCode _type() {
		return CommonValueTableCorbaHelper.type();
	}
}
