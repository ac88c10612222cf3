package com.renvaza.network.mib;

/**
 * One compliance item of a MODULE clause. Only GROUP items are kept; an OBJECT item leaves the
 * group null.
 */
public class Compliance {

	private ComplianceGroup complianceGroup;

	void setComplianceGroup(ComplianceGroup complianceGroup) {
		this.complianceGroup = complianceGroup;
	}
}
