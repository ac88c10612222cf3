/*
 * Carries a LicenseManager reference through CORBA out and inout parameters. _read and _write move
 * the value with LicenseManagerHelper, and _type reports that helper's type code.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class LicenseManagerHolder implements Streamable {
	/**
	 * Stays null until it is set by the constructor or by _read.
	 */
	public LicenseManager value = null;

	public LicenseManagerHolder() {
	}

	public LicenseManagerHolder(LicenseManager initialValue) {
		value = initialValue;
	}

	public void _read(InputStream i) {
		value = LicenseManagerHelper.read(i);
	}

	public void _write(OutputStream o) {
		LicenseManagerHelper.write(o, value);
	}

	public TypeCode _type() {
		return LicenseManagerHelper.type();
	}
}
