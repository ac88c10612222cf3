/*
 * CORBA holder that lets an array of CommonValueRowCorba be passed as an out or inout parameter.
 * Reading, writing and the type code are all delegated to CommonValueRowCorbaArrayHelper, and the
 * array returned by a read replaces value.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class CommonValueRowCorbaArrayHolder implements Streamable {
	
	public CommonValueRowCorba[] value = null;

	public CommonValueRowCorbaArrayHolder() {
	}

	public CommonValueRowCorbaArrayHolder(final CommonValueRowCorba[] initialValue) {
		this.value = initialValue;
	}

	@Override
	public void _read(final InputStream input) {
		
		this.value = CommonValueRowCorbaArrayHelper.read(input);
	}

	@Override
	public void _write(final OutputStream output) {
		
		CommonValueRowCorbaArrayHelper.write(output, this.value);
	}

	@Override
	public TypeCode _type() {
		return CommonValueRowCorbaArrayHelper.type();
	}
}
