/*
 * CORBA data structure for a table of common values, holding its rows as an array of
 * CommonValueRowCorba.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

public final class CommonValueTableCorba implements IDLEntity {
	
	public CommonValueRowCorba[] valueRows = null;

	public CommonValueTableCorba() {
	}

	public CommonValueTableCorba(final CommonValueRowCorba[] _valueRows) {
		this.valueRows = _valueRows;
	}
}
