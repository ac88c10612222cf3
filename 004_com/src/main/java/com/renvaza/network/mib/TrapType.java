package com.renvaza.network.mib;

import java.util.List;

/**
 * An SMIv1 TRAP-TYPE. It hangs below its ENTERPRISE node, keyed by its specific trap number,
 * which is its sub-id.
 */
public class TrapType extends MibAttribute {

	private String enterprise;
	/**
	 * The names of the VARIABLES clause, null if there is none. The list is stored by reference.
	 */
	private List variableList;

	public TrapType(MIBDefinition definition, String name) {
		super(definition, name);
	}

	void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}

	public String getEnterprise() {
		return enterprise;
	}

	void setVariableList(List variableList) {
		this.variableList = variableList;
	}

	public List getVariableList() {
		return variableList;
	}
}
