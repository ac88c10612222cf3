/*
 * Carries a LicensingType through CORBA out and inout parameters. It reads, writes and types the
 * value only through LicensingTypeHelper, and the value stays null until it is set or read.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class LicensingTypeHolder implements Streamable {
	public LicensingType value = null;

	public LicensingTypeHolder() {
	}

	public LicensingTypeHolder(LicensingType initialValue) {
		value = initialValue;
	}

	public void _read(InputStream i) {
		value = LicensingTypeHelper.read(i);
	}

	public void _write(OutputStream o) {
		LicensingTypeHelper.write(o, value);
	}

	public TypeCode _type() {
		return LicensingTypeHelper.type();
	}
}
