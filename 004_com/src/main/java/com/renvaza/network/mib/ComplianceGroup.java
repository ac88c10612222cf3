package com.renvaza.network.mib;

/**
 * A GROUP item of a MODULE clause: the group's name, or a description.
 */
public class ComplianceGroup {

	private String group;
	private String description;

	void setGroup(String group) {
		this.group = group;
	}

	void setDescription(String description) {
		this.description = Attribute.formatDescriptionText(description);
	}
}
