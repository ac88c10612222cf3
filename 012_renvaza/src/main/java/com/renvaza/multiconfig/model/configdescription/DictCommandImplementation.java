package com.renvaza.multiconfig.model.configdescription;

/**
 * A command that puts a variable with its value into the dictionary of an action.
 */
public class DictCommandImplementation extends CommandImplementation {

	private String var;
	private String value;

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
