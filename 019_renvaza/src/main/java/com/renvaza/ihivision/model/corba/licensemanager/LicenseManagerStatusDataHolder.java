package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder for LicenseManagerStatusData as an out or inout parameter; value stays null until _read
 * fills it or the caller sets it.
 */
public final class LicenseManagerStatusDataHolder implements Streamable {
	public LicenseManagerStatusData value = null;

	public LicenseManagerStatusDataHolder() {
	}

	public LicenseManagerStatusDataHolder(LicenseManagerStatusData initialValue) {
		value = initialValue;
	}

	public void _read(InputStream i) {
		value = LicenseManagerStatusDataHelper.read(i);
	}

	public void _write(OutputStream o) {
		LicenseManagerStatusDataHelper.write(o, value);
	}

	public TypeCode _type() {
		return LicenseManagerStatusDataHelper.type();
	}
}
