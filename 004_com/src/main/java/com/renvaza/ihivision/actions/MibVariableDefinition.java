/*
 * Immutable pair of a MIB variable name and instance, made only through create; SetCommand keeps
 * one and reads both fields when it sends a value.
 */
package com.renvaza.ihivision.actions;

public class MibVariableDefinition {

	private final String name;
	private final String instance;
	/**
	 * @return the instance
	 */
	public String getInstance() {
		return this.instance;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	private MibVariableDefinition(final String name, final String instance){
		this.name = name;
		this.instance = instance;
	}

	public static MibVariableDefinition create(final String name, final String instance){
		return new MibVariableDefinition(name, instance);
	}
}
