/*
 * A ConfigVariable extended with a resource name, resource locator and locator group, each empty
 * by default, so a value can be tied to a resource. The constructors chain: each locatorGroup
 * variant calls the matching four- or five-argument constructor and then sets the group, and
 * cloneMe copies all six fields, including the dirty flag.
 */
package com.renvaza.multiconfig.model;

public class ConfigValue extends ConfigVariable {

	/**
	 * Contains the name of the resource.
	 */
	public String resourceName = "";

	/**
	 * Contains the locator for the resource.
	 */
	public String resourceLocator = "";

	/**
	 * Contains the name of the group the locator belongs to.
	 */
	public String locatorGroup = "";

	// == constructors ==================================================================================================

	public ConfigValue() {
	}

	public ConfigValue(String varName, String varValue) {
		super(varName, varValue);
	}

	/**
	 * The dirty flag stays false here; the overloads that take isDirty set it.
	 */
	public ConfigValue(String varName, String varValue, String resourceName, String resourceLocator) {
		super(varName, varValue);
		this.resourceName = resourceName;
		this.resourceLocator = resourceLocator;
	}

	public ConfigValue(String varName, String varValue, String resourceName, String resourceLocator, String locatorGroup) {
		this(varName, varValue, resourceName, resourceLocator);
		this.locatorGroup = locatorGroup;
	}

	public ConfigValue(String varName, String varValue, boolean isDirty, String resourceName, String resourceLocator) {
		super(varName, varValue, isDirty);
		this.resourceName = resourceName;
		this.resourceLocator = resourceLocator;
	}

	public ConfigValue(String varName, String varValue, boolean isDirty, String resourceName, String resourceLocator, String locatorGroup) {
		this(varName, varValue, isDirty, resourceName, resourceLocator);
		this.locatorGroup = locatorGroup;
	}

	// == methods =======================================================================================================

	@Override
	public ConfigValue cloneMe() {
		// Passes locatorGroup explicitly so the copy does not fall back to the empty default.
		return new ConfigValue(varName, varValue, isDirty, resourceName, resourceLocator, locatorGroup);
	}

}
