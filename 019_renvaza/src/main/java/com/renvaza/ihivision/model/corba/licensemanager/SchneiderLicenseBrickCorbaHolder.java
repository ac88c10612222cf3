/*
 * Carries a reference of this interface type through CORBA out and inout parameters. _read and
 * _write go through the helper's read and write, which narrow and marshal the reference, and _type
 * returns the helper's interface type code.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SchneiderLicenseBrickCorbaHolder implements Streamable {
	public SchneiderLicenseBrickCorba value = null;

	public SchneiderLicenseBrickCorbaHolder() {
	}

	public SchneiderLicenseBrickCorbaHolder(
			SchneiderLicenseBrickCorba initialValue) {
		value = initialValue;
	}

	public void _read(InputStream i) {
		value = SchneiderLicenseBrickCorbaHelper.read(i);
	}

	public void _write(OutputStream o) {
		SchneiderLicenseBrickCorbaHelper.write(o, value);
	}

	public TypeCode _type() {
		return SchneiderLicenseBrickCorbaHelper.type();
	}
}
