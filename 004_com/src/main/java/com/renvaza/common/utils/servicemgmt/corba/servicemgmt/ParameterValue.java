/*
 * CORBA struct pairing a string value with an isDefined flag that tells whether the value was set.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

import org.omg.CORBA.portable.IDLEntity;

public final class ParameterValue implements IDLEntity {
	public String value = null;
	public boolean isDefined = false;

	public ParameterValue() {
	}

	public ParameterValue(String value, boolean isDefined) {
		this.value = value;
		this.isDefined = isDefined;
	}
}
