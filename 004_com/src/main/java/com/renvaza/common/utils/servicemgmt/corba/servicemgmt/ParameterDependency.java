/*
 * Plain CORBA struct of four strings and a boolean, with public fields that
 * ParameterDependencyHelper writes and reads in declaration order; the no-argument constructor
 * leaves every string null and forceChange false.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

import org.omg.CORBA.portable.IDLEntity;

public final class ParameterDependency implements IDLEntity {
	public String value = null;
	public String dependentServiceName = null;
	public String dependentParameterName = null;
	public String dependentValue = null;
	public boolean forceChange = false;

	public ParameterDependency() {
	}

	public ParameterDependency(
			String value,
			String dependentServiceName,
			String dependentParameterName,
			String dependentValue,
			boolean forceChange) {
		this.value = value;
		this.dependentServiceName = dependentServiceName;
		this.dependentParameterName = dependentParameterName;
		this.dependentValue = dependentValue;
		this.forceChange = forceChange;
	}
}
