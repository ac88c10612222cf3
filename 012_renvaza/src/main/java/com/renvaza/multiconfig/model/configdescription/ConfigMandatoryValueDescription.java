package com.renvaza.multiconfig.model.configdescription;

import java.io.Serializable;

/**
 * A rule of a value: when the value matches <code>ifMatchesPattern</code>, the value
 * <code>configValue</code> of the same row must match <code>acceptPattern</code>.
 */
public class ConfigMandatoryValueDescription implements Serializable {

	public String ifMatchesPattern = "";
	public String configValue = "";
	public String acceptPattern = "";

	public ConfigMandatoryValueDescription() {
	}

	public ConfigMandatoryValueDescription(String ifMatchesPattern, String configValue, String acceptPattern) {
		this.ifMatchesPattern = ifMatchesPattern;
		this.configValue = configValue;
		this.acceptPattern = acceptPattern;
	}
}
