package com.renvaza.network.mib;

import java.util.Vector;

/**
 * One MODULE clause of a MODULE-COMPLIANCE: the module's name (none for the defining module
 * itself), its MANDATORY-GROUPS and its compliance items.
 */
public class Module {

	private String name;
	private Vector mandatoryPartList = new Vector();
	private Vector complianceList = new Vector();

	void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	void setMandatoryPartList(Vector mandatoryPartList) {
		this.mandatoryPartList = mandatoryPartList;
	}

	void addCompliance(Compliance compliance) {
		complianceList.add(compliance);
	}

}
