/*
 * CORBA data structure for one row of common values, carried as an array of byte arrays and null
 * until set.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

public final class CommonValueRowCorba implements IDLEntity {
	
	public byte[][] commonValues = null;

	public CommonValueRowCorba() {
	}

	public CommonValueRowCorba(final byte[][] _commonValues) {
		this.commonValues = _commonValues;
	}
}
